package com.dratanix.android.lib.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds information about alarm configuration for a particular alarm Db entry
 * <br> Everything that is configured by this config class should be able
 * to apply to all types of alarms. <br>
 * Alarm Db entry ID - the id of the alarm to get this config from.<br>
 * Vibrate - true if to vibrate during alarm.<br>
 * Stream type - the streamType to play alarm on.<br>
 * WiFi - wifi setting, only applies to stream alarms<br>
 * Volume auto increase - volume auto increase setting <br>
 * Volume percent - if auto increase is off<br>
 */
public class DbAlarmConfig implements Parcelable {

	/**
	 * 3600000 ms = 60 min * 60 s * 1000 ms.
	 */
	public static final int DEFAULT_KILLER_TIME = 3600000;  // 1 Hr

	/** id of the DB alarm this configuration is for (if there is one) */
	public int mAlarmDbId = -1;

	/** should the clock vibrate during alarm */
	public boolean mVibrateIsOn = false;

	/** what stream to play the alarm on */
	public int mStreamType = 0;

	/** use wifi to play internet streams */
	public int mWiFiOn = 0;

	/** volume auto increase */
	public int mVolumeAutoInc = 0;

	/** Volume percent at alarm */
	public int mVolumePct100 = 0;

	/** time the app will stay on */
	public long mKillerTime = 0;

	/**
	 * createFromParcel - object factory
	 */
	public static final Creator<DbAlarmConfig> CREATOR = new Creator<DbAlarmConfig>() {
		// Reads the fields back in the order writeToParcel wrote them.
		public DbAlarmConfig createFromParcel(Parcel in) {
			return new DbAlarmConfig(in);
		}

		public DbAlarmConfig[] newArray(int size) {
			return new DbAlarmConfig[size];
		}
	};

	/**
	 * constructor parameterized to given values
	 * @param inAlarmDbId - ID of the alarm to configure or -1 if none
	 * @param inVibrateIsOn - true to vibrate at alarm
	 * @param inStreamType - the stream to play the alarm on
	 * @param inWiFiOn - use wifi to stream alarm
	 * @param inVolumeAutoInc - auto increase volume value
	 * @param inVolumePos - if not autoincrease, start volume value
	 * @param inKillerTime - time to kill alarm
	 */
	public DbAlarmConfig(final int inAlarmDbId, 
			final boolean inVibrateIsOn, 
			final int inStreamType, 
			final int inWiFiOn, 
			final int inVolumeAutoInc, 
			final int inVolumePos, 
			final long inKillerTime){
		super();
		mAlarmDbId = inAlarmDbId;
		mVibrateIsOn = inVibrateIsOn;
		mStreamType = inStreamType;
		mWiFiOn = inWiFiOn;
		mVolumeAutoInc = inVolumeAutoInc;
		mVolumePct100 =  inVolumePos;
		mKillerTime = inKillerTime;
	}

	/**
	 * Construct from a parcel
	 */
	public DbAlarmConfig(Parcel in) {
		super();

		// Field order here must match writeToParcel exactly, or every later value is read from the
		// wrong slot.
		this.mAlarmDbId = in.readInt();
		// Booleans travel as int: 1 for true, 0 for false; any nonzero reads as true.
		this.mVibrateIsOn = in.readInt() != 0;
		this.mStreamType = in.readInt();
		this.mWiFiOn = in.readInt();
		this.mVolumeAutoInc = in.readInt();
		this.mVolumePct100 = in.readInt();
		// Last field and the only long, so it must stay last on both sides.
		this.mKillerTime = in.readLong();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {

		out.writeInt(this.mAlarmDbId);
		// Parcel has no boolean write here, so the flag is sent as 1 or 0.
		out.writeInt(this.mVibrateIsOn?1:0);
		out.writeInt(this.mStreamType);
		out.writeInt(this.mWiFiOn);
		out.writeInt(this.mVolumeAutoInc);
		out.writeInt(this.mVolumePct100);
		out.writeLong(this.mKillerTime);

	} // writeToParcel

	/**
	 * Default constructor - no alarm id, no vibrate, stream type 3 (music),
	 * wifi setting 0, no auto volume inc, volume 7000, no killer time
	 */
	public DbAlarmConfig(){
		// Stream type 3 and volume 7000 are the stored defaults; volume is kept as a percent times
		// 100, so 7000 is 70%.
		this(	-1, 
				false, 
				3, 
				0,
				0,
				7000,
				0L);
	} // DbAlarmConfig

	/**
	 * copy constructor
	 * @param old - old instance to copy from
	 */
	public DbAlarmConfig(DbAlarmConfig old){
		// Every field is a primitive, so the copy shares no state with the old instance.
		this(	old.mAlarmDbId, 
				old.mVibrateIsOn, 
				old.mStreamType, 
				old.mWiFiOn, 
				old.mVolumeAutoInc,
				old.mVolumePct100,
				old.mKillerTime );
	} // DbAlarmConfig

} // DbAlarmConfig
