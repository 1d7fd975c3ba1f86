package com.dratanix.android.lib.utils;

/** media player source types and result/error values */
public class PNPlayerSrcType {

	/** 
	 * PnMediaPlayerService - MediaPlayer source type
	 * play it using the standard player 
	 */
	public static final int SRC_TYPE_USE_STD = 16;

	/** 
	 * PnMediaPlayerService - MediaPlayer source type
	 * play it using the native ffmpeg player
	 */
	public static final int SRC_TYPE_FFMPEGNATIVE = 4081;

	/** source type that is not known */
	public static final int SRC_TYPE_UNKNOWN = 0;

	/** Media Player Native error value - Unspecified media player error */
	public static final int MEDIA_UNKNOWN_ERROR = -10;
	
	/** 
	 * Media Player Native error value - Unspecified player error with 
	 * error code of 5
	 */	
	public static final int MEDIA_ERROR_UNKNOWN = -5;

	/** Media Player Native error value - Media server died */	
	public static final int SERVER_DIED = -3;

	/** 
	 * Media player impl defined value indicating volume auto 
	 * increasing is working for the app 
	 */
	public static final int VOLUME_AUTO_INC = -8;

	/** 
	 * Media player impl defined return used when A track ends 
	 * that is now repeating (but must keep streaming) 
	 */
	public static final int TRACK_ENDED = -1;

	/** 
	 * Media player impl defined value indicating a track 
	 * started playing that is not repeating (new, first one)
	 */
	public static final int TRACK_STARTED = -9;

	/** MediaPlayer Java error value - TIMED OUT */
	public static final int MEDIA_ERROR_TIMED_OUT = -110;

	/** MediaPlayer Java error value - IO error */
	public static final  int MEDIA_ERROR_IO = -1004;

	/** 
	 * MediaPlayer Java error value - string couldn't be interpreted 
	 * as a valid streaming URL 
	 **/
	public static final int MEDIA_ERROR_MALFORMED = -1007;

	/** MediaPlayer Java error value - unsupported */
	public static final int MEDIA_ERROR_UNSUPPORTED = -1010;

}
