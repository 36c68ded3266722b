/*
 * Maps a character code through a fixed table: each code in SPECIAL_CODE becomes the code at the
 * same index in SPECIAL_CODE_RESULT, and any other code passes through unchanged.
 */
package com.oppo.hwrg;

public class CharacterFilter {

	private static final int[] SPECIAL_CODE = new int[] { 0x4D, 0x57, 0x58 };
	private static final int[] SPECIAL_CODE_RESULT = new int[] { 0x6D, 0x77, 0x78 };

	public static int filter(int code) {
		int resultCode = code;

		for (int i = 0; i < SPECIAL_CODE.length; i++) {
			if (resultCode == SPECIAL_CODE[i]) {
				resultCode = SPECIAL_CODE_RESULT[i];
				break;
			}
		}
		return resultCode;
	}
}
