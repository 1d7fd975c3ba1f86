package com.dratanix.android.lib.utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Log - wrapper class for Log.* 
 */
public class Log {

	/**
	 * Not read by the methods here; callers can test it to leave out debug logging.
	 */
	public static final boolean DEBUG = false;

	public static final boolean LOGV = true;


	/** LOGTAG - generic to PNLibrary */
	private static final String LOGTAG = "PNLog";


	/**
	 * v(logMe) - verbose - wrapper on android.util.Log
	 * @param logMe - string to print
	 */
	public static void v(final String logMe){
		// The one-argument forms all log under the shared LOGTAG "PNLog".
		android.util.Log.v(LOGTAG,logMe);
	}

	/**
	 * v(tag, logMe) - verbose w/tag - wrapper on android.util.Log
	 * @param tag - tag of source of message
	 * @param logMe - string to print
	 */
	public static void v(final String tag, final String logMe){
		android.util.Log.v(tag,logMe);
	}


	/**
	 * d(logMe) - debug - wrapper on android.util.Log
	 * @param logMe - string to print
	 */
	public static void d(final String logMe){
		android.util.Log.d(LOGTAG,logMe);
	}

	/**
	 * d(tag,logMe) - debug w/tag - wrapper on android.util.Log
	 * @param tag - tag of source of message
	 * @param logMe - string to print
	 */
	public static void d(final String tag, final String logMe){
		android.util.Log.d(tag,logMe);
	}

	/**
	 * i(logMe) - info - wrapper on android.util.Log
	 * @param logMe - string to print
	 */
	public static void i(final String logMe){
		android.util.Log.i(LOGTAG,logMe);
	}

	/**
	 * i(tag,logMe) - info w/tag - wrapper on android.util.Log
	 * @param tag - tag of source of message
	 * @param logMe - string to print
	 */
	public static void i(final String tag, final String logMe){
		android.util.Log.i(tag,logMe);
	}

	/**
	 * w(logMe) - warning - wrapper on android.util.Log
	 * @param logMe - string to print
	 */
	public static void w(final String logMe){
		android.util.Log.w(LOGTAG,logMe);
	}

	/**
	 * w(tag,logMe) - warning w/tag - wrapper on android.util.Log
	 * @param tag - tag of source of message
	 * @param logMe - string to print
	 */
	public static void w(final String tag, final String logMe){
		android.util.Log.w(tag,logMe);
	}

	/**
	 * e(logMe) - error - wrapper on android.util.Log
	 * @param logMe - string to print
	 */
	public static void e(final String logMe){
		android.util.Log.e(LOGTAG,logMe);
	}

	/**
	 * e(tag,logMe) - error w/tag - wrapper on android.util.Log
	 * @param tag - tag of source of message
	 * @param logMe - string to print
	 */
	public static void e(final String tag, final String logMe){
		android.util.Log.e(tag,logMe);
	}

	/**
	 * e(logMe,ex) - error w/exception - wrapper on android.util.Log
	 * @param logMe - string to print
	 * @param ex - Throwable associated to error
	 */
	public static void e(final String logMe, Exception ex){
		android.util.Log.e(LOGTAG,logMe, ex);
	}

	/**
	 * e(tag,logMe,ex) - error w/tag w/exception - 
	 * wrapper on android.util.Log
	 * @param tag - tag of source of message
	 * @param logMe - string to print
	 * @param ex - Throwable associated to error
	 */
	public static void e(final String tag, final String logMe, 
			Exception ex){
		android.util.Log.e(tag,logMe, ex);
	}

	/**
	 * wtf(logMe) - error - wrapper on android.util.Log
	 * @param logMe - string to print
	 */
	public static void wtf(final String logMe){
		android.util.Log.wtf(LOGTAG,logMe);
	}

	/**
	 * formatTime - returns the given time formatted with the default
	 * time format instance
	 * @param millis - given time in milliseconds
	 * @return String form of the given time
	 */
	public static String formatTime(long millis){
		// Formats millis with the default time format.
		return DateFormat.getTimeInstance().format(new Date(millis));
	} // formatTime


} // Log
