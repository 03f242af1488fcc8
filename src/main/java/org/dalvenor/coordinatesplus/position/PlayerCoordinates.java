package org.dalvenor.coordinatesplus.position;

/**
 * Player position used by coordinate placeholders.
 *
 * @param dimension Player dimension.
 * @param x         East-west coordinate.
 * @param y         Vertical coordinate.
 * @param z         North-south coordinate.
 */
public record PlayerCoordinates(DimensionKind dimension, double x, double y, double z) {
	/** Vanilla coordinate ratio between the Overworld and Nether. */
	private static final double NETHER_SCALE = 8.0D;

	/**
	 * Returns the floored block X coordinate.
	 *
	 * @return Floored X coordinate.
	 */
	public int blockX() {
		return floor(x);
	}

	/**
	 * Returns the floored block Y coordinate.
	 *
	 * @return Floored Y coordinate.
	 */
	public int blockY() {
		return floor(y);
	}

	/**
	 * Returns the floored block Z coordinate.
	 *
	 * @return Floored Z coordinate.
	 */
	public int blockZ() {
		return floor(z);
	}

	/**
	 * Returns whether an equivalent Overworld or Nether coordinate exists.
	 *
	 * @return {@code true} in vanilla Overworld or Nether dimensions.
	 */
	public boolean hasCounterpart() {
		return dimension == DimensionKind.OVERWORLD || dimension == DimensionKind.NETHER;
	}

	/**
	 * Returns the equivalent Overworld X coordinate.
	 *
	 * @return Overworld X coordinate.
	 */
	public int overworldX() {
		// Only the Nether is scaled; END and OTHER return their own block coordinate unchanged.
		return dimension == DimensionKind.NETHER ? floor(x * NETHER_SCALE) : blockX();
	}

	/**
	 * Returns the equivalent Overworld Z coordinate.
	 *
	 * @return Overworld Z coordinate.
	 */
	public int overworldZ() {
		return dimension == DimensionKind.NETHER ? floor(z * NETHER_SCALE) : blockZ();
	}

	/**
	 * Returns the equivalent Nether X coordinate.
	 *
	 * @return Nether X coordinate.
	 */
	public int netherX() {
		// Division happens before flooring, so negatives round down: x = -1 gives -0.125, which
		// floors to -1, not 0.
		return dimension == DimensionKind.NETHER ? blockX() : floor(x / NETHER_SCALE);
	}

	/**
	 * Returns the equivalent Nether Z coordinate.
	 *
	 * @return Nether Z coordinate.
	 */
	public int netherZ() {
		return dimension == DimensionKind.NETHER ? blockZ() : floor(z / NETHER_SCALE);
	}

	/**
	 * Math.floor rounds toward negative infinity, unlike an int cast: -0.5 becomes -1. The cast
	 * clamps values beyond the int range to Integer.MIN_VALUE or MAX_VALUE, and NaN becomes 0.
	 */
	private static int floor(double value) {
		return (int) Math.floor(value);
	}
}
