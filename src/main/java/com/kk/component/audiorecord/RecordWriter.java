/*
 * Drains sample buffers from a Recorder on its own thread, appending each as PCM bytes to the file
 * at path and, when encodeMp3 is set, encoding the same samples into path + ".mp3". The loop runs
 * until the static stopped flag is true and the recorder's encode queue is empty, so buffers
 * queued before a stop are still written. It then flushes the encoder, closes both outputs and
 * calls onStopped. Progress goes out through onProgress after each PCM write.
 */
package com.kk.component.audiorecord;

import com.kk.sleep.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

class RecordWriter implements Runnable {
	private RandomAccessFile pcmFile;
	private FileOutputStream mp3Stream;
	private MP3Encoder encoder;
	private Recorder recorder;
	/**
	 * Static, so one value is shared by every writer; each constructor resets it to false.
	 */
	public static boolean stopped = false;
	private boolean encodeMp3 = true;
	private int writtenBytes;
	private WriteCallback callback;

	public interface WriteCallback {
		/**
		 * 当前录音停止时
		 */
		void onStopped();

		void onProgress(long bytesWritten);

	}

	public RecordWriter(Recorder recorder, String path, WriteCallback callback) {
		this.callback = callback;
		stopped = false;
		this.recorder = recorder;
		if (path != null) {
			try {
				new File(path);
				pcmFile = new RandomAccessFile(path, "rw");
				// Writes append after existing content and the count starts there: a 16000-byte
				// file reports 16000 plus each chunk.
				this.pcmFile.seek(this.pcmFile.length());
				this.writtenBytes = ((int) this.pcmFile.length());
				if (this.encodeMp3) {
					this.mp3Stream = new FileOutputStream(new File(path + ".mp3"));
				}
				this.encoder = new MP3Encoder();
				this.encoder.init(8000, 1, 8000, 16);
			} catch (Exception e) {
			}
		}
	}

	public void writePcm(byte[] bytes) {
		try {
			this.pcmFile.seek(this.pcmFile.length());
			this.pcmFile.write(bytes, 0, bytes.length);
			this.writtenBytes += bytes.length;

			if (callback != null) {
				callback.onProgress(writtenBytes);
			}
		} catch (Exception e) {
		}
	}

	private void writeMp3(byte[] bytes, int offset, int length) {
		try {
			this.mp3Stream.write(bytes, offset, length);
		} catch (Exception e) {
			LogUtils.log("333", "ee" + e.getMessage());
		}
	}

	public void close() {
		try {
			this.pcmFile.close();
			if (this.encodeMp3) {
				this.mp3Stream.close();
			}
		} catch (Exception e) {
		} finally {
			this.writtenBytes = 0;
		}
	}

	public void run() {
		try {
			LogUtils.log("333", "写线程启动");
			byte[] mp3Buffer = null;
			while ((this.recorder != null) && ((!stopped) || (!this.recorder.isEncodeQueueEmpty()))) {
				short[] samples = this.recorder.pollEncodeBuffer();
				if (samples != null) {
					short[] samplesCopy = new short[samples.length];
					System.arraycopy(samples, 0, samplesCopy, 0, samples.length);
					writePcm(PcmUtil.shortsToBytes(samples));
					if (this.encodeMp3) {
						// Output room of 7200 bytes plus 1.25 per input byte; 160 samples give
						// 7200 + 160 * 2 * 1.25 = 7600.
						int bufferSize = (int) (7200.0D + samplesCopy.length * 2 * 1.25D);
						mp3Buffer = new byte[bufferSize];
						long startTime = System.currentTimeMillis();
						if (this.encoder != null) {
							// The same mono samples go in as both left and right input.
							int encodedLength = this.encoder.encode(samplesCopy, samplesCopy, samplesCopy.length, mp3Buffer);
							long endTime = System.currentTimeMillis();
							writeMp3(mp3Buffer, 0, encodedLength);
						}
					}
				} else {
					try {
						Thread.sleep(50L);
					} catch (InterruptedException ignored) {
					}
				}
			}
			if ((this.encodeMp3) && (this.encoder != null)) {
				writeMp3(mp3Buffer, 0, this.encoder.flush(mp3Buffer));
			}
			close();
			if (callback != null) {
				callback.onStopped();
			}

			LogUtils.log("333", "写线程停止 =");
		} catch (Exception e) {
			// Even after an error the outputs are closed and onStopped still fires.
			try {
				Thread.sleep(50L);
			} catch (InterruptedException ignored) {
			}
			close();
			if (callback != null) {
				callback.onStopped();
			}

			e.printStackTrace();
		}
	}
}
