package com.fenberen.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fenberen.core.FenberenApplication;

public final class Logging {

	public interface MessageLogger {
		public void logMessage(String tag, int messageType);
	}

	/**
	 * Does nothing unless FenberenApplication.IS_LOGGING_ON is set. A null or empty message logs a
	 * fixed debug line instead. logType takes android.util.Log priority constants; any other value
	 * logs at DEBUG with an extra notice.
	 */
	public static final void logInfoIfEnabled(String tag, String logString, int logType) {

		if (FenberenApplication.IS_LOGGING_ON) {

			if (logString == null || TextUtils.isEmpty(logString)) {
				Log.d(tag, "LogString is empty or null!!!");
				return;
			}

            // Log.VERBOSE -> VERBOSE
            // Log.DEBUG -> DEBUG
            // Log.INFO -> INFO
            // Log.WARN -> WARN
            // Log.ERROR -> ERROR
			switch (logType) {
				case Log.INFO:
					Log.i(tag, logString);
					break;
				case Log.DEBUG:
					Log.d(tag, logString);
					break;
				case Log.VERBOSE:
					Log.v(tag, logString);
					break;
				case Log.ERROR:
					Log.e(tag, logString);
					break;
				case Log.WARN:
					Log.w(tag, logString);
					break;
				default:
					Log.d("FenberenActivityErrorLoggingError", "Log error type cannot determined, defaulting to log type DEBUG");
					Log.d(tag, logString);
			}
		}
	}
}
