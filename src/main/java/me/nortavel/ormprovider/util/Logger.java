/*
 * Log helpers that write to Android's log only while no OrmConfig is loaded or while the loaded
 * one enables that level. logInfo, logValues, logLong and logCaller use the info switch; logError
 * and logWarning use the error switch. A null message is replaced by a fixed marker text.
 */
package me.nortavel.ormprovider.util;

import android.util.Log;

public class Logger {

	public static void logCaller(String tag) {
		StringBuilder sb = new StringBuilder();
		
		int i = 0;
		// Frames at index 0 to 2 are skipped so the chain starts nearer the caller; the remaining
		// frames are joined newest first with " <<< ".
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			if (i > 2)
				sb.append(e.getClassName()).append(".").append(e.getMethodName()).append(".").append(e.getLineNumber()).append(" <<< ");
			++i;
			
		}
		
		logInfo(tag, sb.toString());
	}
	
	public static void logLong(String tag, String msg) {
		// Long messages are cut into 4000-character chunks by recursion, e.g. 9000 characters are
		// logged as 4000, 4000 and 1000.
		if (msg.length() > 4000) {
			logInfo(tag, msg.substring(0, 4000));
			logLong(tag, msg.substring(4000));
		} else {
			logInfo(tag, msg);
		}
	}
	
	public static void logError(String TAG, String msg, Throwable e) {
        if (!OrmConfig.isLoaded() || OrmConfig.getInstance().isErrorLoggingEnabled())
        	Log.e(TAG, msg == null ? ",.~`NULLVALUE`~.," : msg, e);
	}

    public static void logValues(Object ... values) {

        if (!OrmConfig.isLoaded() || OrmConfig.getInstance().isInfoLoggingEnabled()) {

            // Index 3 is taken as the caller of logValues; the tag below is built from the last
            // two segments of that frame's class name.
            StackTraceElement stacktraceItem = Thread.currentThread().getStackTrace()[3];

            StringBuilder sb = new StringBuilder();

            sb.append(stacktraceItem.getFileName());
            sb.append(":");
            sb.append(stacktraceItem.getLineNumber());

            if (values.length > 0)
                sb.append(" values: ");

            boolean first = true;
            for (Object o : values) {
                if (first) {
                    first = false;
                } else {
                    sb.append(", ");
                }
                if (o != null) {
                    String msg = o.toString();
                    // A value that ends in a colon suppresses the next comma, e.g. ("id:", 5, "x")
                    // gives "values: id:5, x".
                    if (msg.endsWith(":") || msg.endsWith(": ") || msg.endsWith(":\n")) {
                        first = true;
                    }
                    sb.append(msg);
                }
                else {
                    sb.append("null");
                }
            }

            String[] parts = stacktraceItem.getClassName().split("\\.");
            // Send to logcat.
            String tag = parts[parts.length - 2] + "." + parts[parts.length - 1];
            logInfo(tag, sb.toString());
        }
    }
	
	public static void logInfo(String TAG, String msg) {
        if (!OrmConfig.isLoaded() || OrmConfig.getInstance().isInfoLoggingEnabled()) {
        	Log.i(TAG, msg == null ? ",.~`NULLVALUE`~.," : msg);
        }
	}
	
	public static void logWarning(String TAG, String msg) {
        if (!OrmConfig.isLoaded() || OrmConfig.getInstance().isErrorLoggingEnabled())
        	Log.w(TAG, msg == null ? ",.~`NULLVALUE`~.," : msg);
	}

	public static void logError(String TAG, String msg) {
        if (!OrmConfig.isLoaded() || OrmConfig.getInstance().isErrorLoggingEnabled())
        	Log.e(TAG, msg == null ? ",.~`NULLVALUE`~.," : msg);
	}
}
