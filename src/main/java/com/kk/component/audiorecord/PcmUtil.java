/*
 * Converts 16-bit little-endian PCM between bytes and samples; bytesToShorts drops an odd trailing
 * byte.
 */
package com.kk.component.audiorecord;

/**
 * 16-bit little-endian PCM conversions.
 */
class PcmUtil {

	public static short[] bytesToShorts(byte[] bytes) {
		short[] shorts = new short[bytes.length / 2];
		for (int i = 0; i < shorts.length; i++) {
			// The low byte is masked to stay unsigned and the high byte keeps its sign, so bytes
			// 0x00, 0xFF give -256.
			shorts[i] = (short) ((bytes[i * 2] & 0xff) | (bytes[i * 2 + 1] << 8));
		}
		return shorts;
	}

	public static byte[] shortsToBytes(short[] shorts) {
		byte[] bytes = new byte[shorts.length * 2];
		for (int i = 0; i < shorts.length; i++) {
			bytes[i * 2] = (byte) (shorts[i] & 0xff);
			bytes[i * 2 + 1] = (byte) ((shorts[i] >> 8) & 0xff);
		}
		return bytes;
	}
}
