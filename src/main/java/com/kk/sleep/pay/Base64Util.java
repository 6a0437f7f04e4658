/*
 * Decodes standard Base64 text into bytes, returning null instead of throwing on malformed input.
 * The static block maps each ASCII character to its 6-bit value or -1, isData uses that map, and
 * decode strips whitespace, converts each group of four characters to three bytes and trims the
 * last group by its padding.
 */
package com.kk.sleep.pay;

/**
 * Base64编码解码类
 */
public final class Base64Util {

	/** "=" */
	private static char PAD_CHAR = '=';

	/** 解码表。 */
	private static byte DECODE_TABLE[] = new byte[128];

	/** 编码表。 */
	private static char ENCODE_TABLE[] = new char[64];

	static {
		for (int i = 0; i < 128; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (int i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) ((i - 'a') + 26);
		}
		for (int i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) ((i - '0') + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
		for (int i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}
		for (int i = 26, j = 0; i <= 51; i++, j++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
		}
		for (int i = 52, j = 0; i <= 61; i++, j++) {
			ENCODE_TABLE[i] = (char) ('0' + j);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	private static boolean isWhiteSpace(char c) {
		return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
	}

	private static boolean isPad(char c) {
		return (c == PAD_CHAR);
	}

	private static boolean isData(final char c) {
		return (c < 128 && DECODE_TABLE[c] != -1);
	}

	/**
	 * Debase64字符串。
	 * 
	 * @param s
	 *            被debase64的字符串。
	 * @return debase64后的字节数组。
	 */
	public static byte[] decode(String s) {
		if (s == null) {
			return null;
		} else {
			char[] in = s.toCharArray();
			int iLen = stripWhitespace(in);

			// Counted after whitespace removal; e.g. 6 characters give null, 0 give an empty
			// array.
			if (iLen % 4 != 0) {
				return null;// 不是四的倍数 所以不处理
			}

			int numberQuadruple = iLen / 4;

			if (numberQuadruple == 0) {
				return new byte[0];
			}

			int ip = 0;
			int op = 0;

			byte out[] = new byte[numberQuadruple * 3];
			byte i0, i1, i2, i3, o0, o1, o2;
			for (int i = 0; i < numberQuadruple - 1; i++) {
				char i0c = in[ip++];
				char i1c = in[ip++];
				char i2c = in[ip++];
				char i3c = in[ip++];
				if (isData(i0c) && isData(i1c) && isData(i2c) && isData(i3c)) {
					i0 = DECODE_TABLE[i0c];
					i1 = DECODE_TABLE[i1c];
					i2 = DECODE_TABLE[i2c];
					i3 = DECODE_TABLE[i3c];
					// Packs four 6-bit values into three bytes as 6+2, 4+4 and 2+6 bits; the byte
					// casts drop bits shifted past eight.
					o0 = (byte) (i0 << 2 | i1 >> 4);
					o1 = (byte) ((i1 & 0x000F) << 4 | i2 >> 2 & 0x000F);
					o2 = (byte) (i2 << 6 | i3);
					out[op++] = o0;
					out[op++] = o1;
					out[op++] = o2;
				} else {
					return null;// 错误输入
				}
			}

			char i0c = in[ip++];
			char i1c = in[ip++];
			if (isData(i0c) && isData(i1c)) {
				i0 = DECODE_TABLE[i0c];
				i1 = DECODE_TABLE[i1c];
			} else {
				return null;
			}

			/* There are 3 cases, based on the end of the string */
			char i2c = in[ip++];
			char i3c = in[ip++];
			// The last group is four data characters (three bytes), two pads (one byte) or one
			// trailing pad (two bytes); a pad followed by data returns null.
			if (isData(i2c) && isData(i3c)) {
				i2 = DECODE_TABLE[i2c];
				i3 = DECODE_TABLE[i3c];
				o0 = (byte) (i0 << 2 | i1 >> 4);
				o1 = (byte) ((i1 & 0x000F) << 4 | i2 >> 2 & 0x000F);
				o2 = (byte) (i2 << 6 | i3);
				out[op++] = o0;
				out[op++] = o1;
				out[op++] = o2;
				return out;
			} else if (isPad(i2c) && isPad(i3c)) {
				// The unused low 4 bits of the second value must be zero, else the input is
				// rejected as non-canonical.
				if ((i1 & 0xF) != 0) {
					return null;
				}
				byte out2[] = new byte[op + 1];
				System.arraycopy(out, 0, out2, 0, op);
				out2[op] = (byte) (i0 << 2 | i1 >> 4);
				return out2;
			} else if (!isPad(i2c) && isPad(i3c)) {
				i2 = DECODE_TABLE[i2c];
				// Example: "TWE=" gives values 19, 22, 4; the low 2 bits of 4 are zero, and the
				// bytes are 19<<2|22>>4 = 77 and (22&15)<<4|4>>2 = 97.
				if ((i2 & 0x03) != 0) {
					return null;
				}
				byte out2[] = new byte[op + 2];
				System.arraycopy(out, 0, out2, 0, op);
				out2[op++] = (byte) (i0 << 2 | i1 >> 4);
				out2[op] = (byte) ((i1 & 0x000F) << 4 | i2 >> 2 & 0x000F);
				return out2;
			} else {
				return null;
			}
		}

	}

	/**
	 * 过滤数组中的白空格(blank,\t,\n,\r)
	 */
	private static int stripWhitespace(char data[]) {
		// Compacts non-whitespace characters to the front and returns their count; entries past it
		// are left unchanged.
		int newSize = 0;

		if (data != null) {
			for (int i = 0, len = data.length; i < len; i++) {
				if (!isWhiteSpace(data[i])) {
					data[newSize++] = data[i];
				}
			}
		}
		return newSize;
	}
}
