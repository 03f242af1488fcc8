package org.dalvenor.coordinatesplus.position;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expands coordinate tokens in player chat.
 */
public final class CoordinatePlaceholders {
	/**
	 * The lookahead stops "+locate" or "+loc_x" from matching, so a token must end at a
	 * non-letter, non-digit, non-underscore character or at the end of the text. Group 1 is empty
	 * for plain "+loc".
	 */
	private static final Pattern TOKEN = Pattern.compile("\\+loc([on]?)(?![\\p{L}\\p{N}_])");

	private CoordinatePlaceholders() {
	}

	/**
	 * Returns whether a chat message contains a supported coordinate token.
	 *
	 * @param message Original chat message.
	 * @return {@code true} when a supported {@code +loc} token is present.
	 */
	public static boolean contains(String message) {
		return message != null && TOKEN.matcher(message).find();
	}

	/**
	 * Replaces coordinate tokens with the sender's current coordinates.
	 *
	 * <p>{@code +loc} uses the sender's current dimension. {@code +loco} and
	 * {@code +locn} use the Overworld and Nether equivalents of the position.</p>
	 *
	 * @param message  Original chat message.
	 * @param position Sender position snapshot.
	 * @return Message with supported coordinate tokens replaced.
	 */
	public static String expand(String message, PlayerCoordinates position) {
		Matcher matcher = TOKEN.matcher(message);
		StringBuilder result = new StringBuilder(message.length() + 16);

		while (matcher.find()) {
			// Group 1 always participates, so it is never null here; the empty string falls to the
			// default case.
			String replacement = switch (matcher.group(1)) {
				case "o" -> "[" + position.overworldX() + ", " + position.overworldZ() + "]";
				case "n" -> "[" + position.netherX() + ", " + position.netherZ() + "]";
				default -> "[" + position.blockX() + ", " + position.blockY() + ", " + position.blockZ() + "]";
			};
			// Quoting keeps any '$' or '\' in the text from being read as a group reference.
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}

		matcher.appendTail(result);
		return result.toString();
	}
}
