/*
 * Captures 8 kHz mono PCM on a recording thread and plays part of a file on a playback thread.
 * startRecording runs record, which opens the microphone and starts a RecordWriter thread. It then
 * pushes 160-sample frames into encodeQueue, reporting volume and elapsed time, until
 * pauseRequested is set, a read fails or the duration limit is hit. The end is reported from the
 * writer's onStopped callback through finishRecording. playSegment joins any earlier playback,
 * runs AudioReadTask, then drains playQueue into an AudioTrack. Volatile flags and the two
 * concurrent queues carry state between the threads.
 */
package com.kk.component.audiorecord;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Records 8 kHz mono 16-bit PCM from the microphone into a file (RecordWriter also encodes it to
 * path + ".mp3") and plays a byte range of that file back. Listener calls come from worker threads.
 */
public class Recorder {
	private static final int SAMPLE_RATE = 8000;
	/**
	 * 160 samples is 20 ms at 8 kHz; both audio buffers are at least ten frames, which is 3200
	 * bytes or 200 ms.
	 */
	private static final int FRAME_SAMPLES = 160;
	/**
	 * Below this finishRecording calls onRecordTooShort, but the file is still kept unless
	 * keepFile is false.
	 */
	private static final int MIN_RECORD_MS = 1000;

	public interface RecordListener {
		void onNoPermission();

		void onPlayComplete();

		void onPlayStop();

		void onPlayStart();

		void onMaxDurationReached();

		void onRecordTooShort();

		void onReadFail();

		void onRecordStop();

		void onRecordDuration(float duration);

		void onVolumeChanged(int volume);

		void onCreateRecordFail();

		void onPlayProgress(float playProgress);

		void onEncodeTime(long encodeTime);
	}

	/**
	 * Each caller copies it to a local before the null check, so a concurrent setListener(null)
	 * cannot null it between the check and the call.
	 */
	private volatile RecordListener listener;
	private String filePath;
	private volatile boolean keepFile = true;
	private int duration;
	private volatile boolean recording;
	private volatile boolean pauseRequested;
	private volatile boolean playStopRequested;
	private Thread recordThread;
	private Thread playThread;
	private final ConcurrentLinkedQueue<short[]> encodeQueue = new ConcurrentLinkedQueue<short[]>();
	private final ConcurrentLinkedQueue<short[]> playQueue = new ConcurrentLinkedQueue<short[]>();

	public void setListener(RecordListener listener) {
		this.listener = listener;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setKeepFile(boolean keepFile) {
		this.keepFile = keepFile;
	}

	/**
	 * Longest recording in seconds; 0 or less means no limit.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPauseRequested(boolean pauseRequested) {
		this.pauseRequested = pauseRequested;
	}

	public boolean isRecording() {
		return recording;
	}

	public synchronized void startRecording(final String path) {
		// A call made while a recording thread is still alive is ignored, along with its new path.
		if (recordThread != null && recordThread.isAlive()) {
			return;
		}
		filePath = path;
		keepFile = true;
		pauseRequested = false;
		// Drops frames left over from an earlier recording so the new writer does not see them.
		encodeQueue.clear();
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(path);
			}
		}, "Recorder");
		recordThread.start();
	}

	public void stopRecording() {
		pauseRequested = true;
	}

	private void record(final String path) {
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(minSize, FRAME_SAMPLES * 2 * 10));
		} catch (Exception e) {
			notifyCreateFail();
			return;
		}
		// Construction can succeed without a usable device, and the uninitialized recorder must
		// still be released.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			notifyCreateFail();
			return;
		}
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			// Failing to start, or not actually recording afterwards, is reported as
			// onNoPermission rather than as a create failure.
			audioRecord.release();
			RecordListener l = listener;
			if (l != null) l.onNoPermission();
			return;
		}
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			audioRecord.release();
			RecordListener l = listener;
			if (l != null) l.onNoPermission();
			return;
		}

		// A one-element array lets the writer callback, which runs on another thread, read the
		// count that this loop updates.
		final long[] recordedSamples = {0};
		RecordWriter writer = new RecordWriter(this, path, new RecordWriter.WriteCallback() {
			@Override
			public void onStopped() {
				// Converts samples to milliseconds: 12000 samples * 1000 / 8000 = 1500 ms, enough
				// to avoid onRecordTooShort.
				finishRecording(path, recordedSamples[0] * 1000 / SAMPLE_RATE);
			}

			@Override
			public void onProgress(long bytesWritten) {
				RecordListener l = listener;
				// Treats bytesWritten as 8 kHz 16-bit PCM: 32000 bytes * 1000 / 16000 = 2000 ms.
				if (l != null) l.onEncodeTime(bytesWritten * 1000 / (SAMPLE_RATE * 2));
			}
		});
		Thread writerThread = new Thread(writer, "RecordWriter");
		writerThread.start();
		recording = true;

		long maxSamples = duration > 0 ? (long) duration * SAMPLE_RATE : 0;
		short[] buffer = new short[FRAME_SAMPLES];
		while (!pauseRequested) {
			int read = audioRecord.read(buffer, 0, buffer.length);
			if (read < 0) {
				RecordListener l = listener;
				if (l != null) l.onReadFail();
				break;
			}
			if (read == 0) {
				continue;
			}
			// Copies only the filled part, because buffer is reused for the next read while the
			// queued frame may still be waiting.
			short[] samples = Arrays.copyOf(buffer, read);
			encodeQueue.add(samples);
			recordedSamples[0] += read;
			RecordListener l = listener;
			if (l != null) {
				l.onVolumeChanged(volumeOf(samples));
				l.onRecordDuration(recordedSamples[0] / (float) SAMPLE_RATE);
			}
			// The limit is checked after the frame is queued, so the last frame is kept and the
			// limit can be passed by less than one frame.
			if (maxSamples > 0 && recordedSamples[0] >= maxSamples) {
				if (l != null) l.onMaxDurationReached();
				break;
			}
		}
		// stop can throw on a recorder in a bad state; ignoring that lets release still run.
		try {
			audioRecord.stop();
		} catch (IllegalStateException ignored) {
		}
		audioRecord.release();
		recording = false;
		// finishRecording is not called here; it runs from the writer's onStopped callback.
		RecordWriter.stopped = true;
	}

	private void finishRecording(String path, long recordedMs) {
		if (!keepFile) {
			new File(path).delete();
			new File(path + ".mp3").delete();
		}
		RecordListener l = listener;
		if (l != null) {
			if (recordedMs < MIN_RECORD_MS) {
				l.onRecordTooShort();
			}
			l.onRecordStop();
		}
	}

	private void notifyCreateFail() {
		RecordListener l = listener;
		if (l != null) l.onCreateRecordFail();
	}

	/**
	 * Loudness of one frame from 0 to 100, from its mean absolute amplitude.
	 */
	private static int volumeOf(short[] samples) {
		long sum = 0;
		for (short s : samples) {
			sum += Math.abs(s);
		}
		// Scales the mean absolute sample to 0-100: a mean of 16384 gives 16384 * 100 / 32767 =
		// 50. Frames are never empty here because zero-length reads are skipped.
		return (int) (sum / samples.length * 100 / Short.MAX_VALUE);
	}

	boolean isEncodeQueueEmpty() {
		return encodeQueue.isEmpty();
	}

	short[] pollEncodeBuffer() {
		return encodeQueue.poll();
	}

	void queueForPlay(short[] samples) {
		playQueue.add(samples);
	}

	void clearPlayQueue() {
		playQueue.clear();
	}

	/**
	 * Plays bytes startPosition..endPosition of the PCM file set by setFilePath.
	 */
	public synchronized void playSegment(final long startPosition, final long endPosition) {
		// Waits for any earlier playback thread to end before a new one starts; synchronized keeps
		// two calls from interleaving.
		stopPlayback(true);
		final String path = filePath;
		playStopRequested = false;
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				play(path, startPosition, endPosition);
			}
		}, "RecorderPlayback");
		playThread.start();
	}

	private void play(String path, long startPosition, long endPosition) {
		new AudioReadTask(this, path, FRAME_SAMPLES, startPosition, endPosition).run();
		int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME_SAMPLES * 2 * 10), AudioTrack.MODE_STREAM);
		RecordListener l = listener;
		if (l != null) l.onPlayStart();
		long played = 0;
		try {
			track.play();
			short[] samples;
			// The loop ends on a stop request or once the queue is empty, and an empty queue
			// counts as completion.
			while (!playStopRequested && (samples = playQueue.poll()) != null) {
				track.write(samples, 0, samples.length);
				played += samples.length;
				l = listener;
				if (l != null) l.onPlayProgress(played / (float) SAMPLE_RATE);
			}
			track.stop();
		} catch (IllegalStateException ignored) {
		} finally {
			track.release();
		}
		l = listener;
		if (l != null) {
			// The flag's value at the end picks the callback: a stop request gives onPlayStop, and
			// a drained queue gives onPlayComplete.
			if (playStopRequested) {
				l.onPlayStop();
			} else {
				l.onPlayComplete();
			}
		}
	}

	/**
	 * Stops playback; with wait set, returns only after the playback thread has ended.
	 */
	public void stopPlayback(boolean wait) {
		playStopRequested = true;
		playQueue.clear();
		Thread thread = playThread;
		// Joining its own thread would never return, so a call made from the playback thread does
		// not wait.
		if (wait && thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException ignored) {
			}
		}
	}

	public void resetPlayback() {
		stopPlayback(false);
	}

	public void release() {
		pauseRequested = true;
		stopPlayback(false);
	}
}
