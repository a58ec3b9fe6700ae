package com.mitavia.jpush;

/**
 * Helper of the push message receiver.
 */
public class ExampleUtil {

	/** Null, empty or only blanks. */
	public static boolean isEmpty(String s) {
		// trim drops leading and trailing characters up to the space character.
		return s == null || s.trim().length() == 0;
	}
}
