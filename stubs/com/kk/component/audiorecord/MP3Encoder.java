// Stand-in for the LAME MP3 encoder (a JNI library that cannot load on this host). It encodes
// nothing to MP3: encode() writes the left/right samples, averaged, as 16-bit little-endian PCM
// into the output buffer, so the ".mp3" file holds raw 8 kHz mono PCM.
package com.kk.component.audiorecord;

class MP3Encoder {
	private int channels;

	public void init(int inSampleRate, int channels, int outSampleRate, int bitRate) {
		this.channels = channels;
	}

	public int encode(short[] left, short[] right, int samples, byte[] out) {
		int length = Math.min(samples, out.length / 2);
		for (int i = 0; i < length; i++) {
			int value = channels == 1 ? left[i] : (left[i] + right[i]) / 2;
			out[i * 2] = (byte) (value & 0xff);
			out[i * 2 + 1] = (byte) ((value >> 8) & 0xff);
		}
		return length * 2;
	}

	public int flush(byte[] out) {
		return 0;
	}
}
