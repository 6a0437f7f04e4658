/*
 * Installs a process-wide uncaught exception handler that appends each crash's timestamped stack
 * trace to a log file under the app directory, then passes the crash on to whichever handler was
 * the default before. getInstance is the entry point: it reuses the logger already installed as
 * the default handler, or creates one that wraps the previous default, so repeated calls do not
 * stack wrappers. The inner ReportingHandler and its outer logger refer to each other, which is
 * how getInstance gets the logger back from the installed handler.
 */
package com.kk.sleep.utils;

import android.content.Context;
import android.os.Environment;

import com.kk.sleep.common.constant.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CrashLogger {
	private static final String TAG = CrashLogger.class.getSimpleName();
	private ReportingHandler handler;
	/**
	 * Lives in the same directory that getInstance creates before it builds or returns a logger.
	 */
	private String logFilePath = StoragePaths.appDir + "/log.txt";
	private Context context;

	private CrashLogger(UncaughtExceptionHandler handler, Context context) {
		this.handler = new ReportingHandler(handler);
		setContext(context);
	}

	public static CrashLogger getInstance(Context context) {
		File checkFile = new File(StoragePaths.appDir);
		if (!checkFile.exists()) {
			checkFile.mkdir();
		}
		CrashLogger logger;
		UncaughtExceptionHandler previousHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		// An earlier call already installed this handler, so only the context is refreshed and the
		// crash chain stays one level deep.
		if (previousHandler instanceof ReportingHandler) {
			ReportingHandler reportingHandler = (ReportingHandler) previousHandler;
			reportingHandler.logger.setContext(context);
			logger = reportingHandler.logger;
		} else {
			// Wraps whatever default handler existed so that it still runs after the crash has
			// been logged.
			logger = new CrashLogger(previousHandler, context);
			UncaughtExceptionHandler handler = logger.handler;
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		return logger;
	}

	private void setContext(Context context) {
		// Prefers the application context, which lasts as long as the process rather than as long
		// as one activity.
		if (context.getApplicationContext() != null) {
			this.context = context.getApplicationContext();
		} else {
			this.context = context;
		}
	}

	private class ReportingHandler implements UncaughtExceptionHandler {

		private UncaughtExceptionHandler previousHandler;
		private CrashLogger logger;

		private ReportingHandler(UncaughtExceptionHandler previousHandler) {
			this.previousHandler = previousHandler;
			this.logger = CrashLogger.this;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			try {
				// An Exception thrown while writing is caught and logged, so a failed write does
				// not stop the previous handler from being called.
				writeLog(thread, e, null, false);
			} catch (Exception ex) {
				LogUtils.e(TAG, "Error while reporting exception", ex);
			}
			previousHandler.uncaughtException(thread, e);
		}

	}

	private void writeLog(Thread thread, Throwable exception,
			String reason, boolean isAnr) {

		StringWriter errorWriter = new StringWriter();
		exception.printStackTrace(new PrintWriter(errorWriter));
		String error = errorWriter.toString();
		// Each entry starts with a dashed line that holds the date, time and zone offset, followed
		// by the full stack trace on the next line.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
		StringBuffer errorText = new StringBuffer()
				.append("\n---------------"
						+ df.format(new Date())
						+ "--------------------")
				.append("\n" + error);

		// If external storage is not mounted, the crash is dropped without writing anything.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File reportFile = new File(logFilePath);
			FileWriter writer;
			try {
				if (!reportFile.exists()) {
					reportFile.createNewFile();
				}
				// Opens the file in append mode so earlier crash entries are kept.
				writer = new FileWriter(reportFile, true);
				writer.write(errorText.toString());
				writer.close();
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
}
