package org.dalvenor.coordinatesplus.position;

/**
 * Dimension categories supported by coordinate tokens.
 */
public enum DimensionKind {
	/** The default overworld dimension. */
	OVERWORLD,
	/** The Nether dimension. */
	NETHER,
	/** The End dimension. */
	END,
	/** A custom dimension without a vanilla coordinate counterpart. */
	OTHER;

	/**
	 * Maps a standard Minecraft dimension identifier to a supported dimension
	 * kind.
	 *
	 * @param dimensionId Dimension identifier, such as the Overworld or Nether.
	 * @return Matching dimension category, or {@link #OTHER} for custom
	 * dimensions.
	 */
	public static DimensionKind fromId(String dimensionId) {
		// A null id throws NullPointerException here instead of mapping to OTHER.
		return switch (dimensionId) {
			case "minecraft:overworld" -> OVERWORLD;
			case "minecraft:the_nether" -> NETHER;
			case "minecraft:the_end" -> END;
			// Unknown ids, including modded dimensions, land here, and PlayerCoordinates then
			// treats them like the Overworld for scaling.
			default -> OTHER;
		};
	}
}
