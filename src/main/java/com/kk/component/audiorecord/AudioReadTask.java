/*
 * Reads raw bytes from a file in fixed-size chunks on whatever thread runs it, and hands each
 * chunk to a Recorder's play queue after converting it with PcmUtil.bytesToShorts. The queue is
 * cleared first. The stream then skips startPosition bytes and reads until endPosition bytes have
 * been counted or the file ends.
 */
package com.kk.component.audiorecord;

import java.io.FileInputStream;
import java.io.InputStream;

class AudioReadTask implements Runnable {
	private String filePath;
	private int frameCount;
	private long startPosition;
	private long endPosition;
	private Recorder sink;

	public AudioReadTask(Recorder sink, String filePath, int frameCount, long startPosition, long endPosition) {
		this.filePath = filePath;
		this.frameCount = frameCount;
		this.sink = sink;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	@Override
	public void run() {
		readAudio(startPosition, endPosition);

	}

	public void readAudio(long startPosition, long endPosition) {
		System.currentTimeMillis();
		InputStream inputStream = null;
		sink.clearPlayQueue();
		try {
			inputStream = new FileInputStream(filePath);
			// The buffer is frameCount * 8 bytes, so a frameCount of 160 gives 1280 bytes.
			int size = frameCount * 4 * 2;
			byte[] buffer = new byte[size];
			int read = 0;
			int totalRead = 0;// 总共读取的字节大小
			inputStream.skip(startPosition);// 从startPosition位置开始读取
			do {
				read = inputStream.read(buffer);
				if (read != -1) {
					totalRead += read;
					sink.queueForPlay(PcmUtil.bytesToShorts(buffer));
				}
				// totalRead counts only bytes read after the skip. With endPosition 3000 and a
				// 1280-byte buffer, three chunks (3840 bytes) are queued before the loop stops.
				if (totalRead >= endPosition) {
					break;
				}
			} while (read != -1);
		} catch (Exception ex) {

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		System.currentTimeMillis();
	}
}
