/*
 * Carries player settings inside an intent to PnPlaylistPlayerService through Parcelable; the
 * timer screen is one caller. writeToParcel and the Parcel constructor must keep the same field
 * order: the alarm config, the two track flags, shuffle, repeat, max tries and then the two error
 * flags. The copy constructor builds a new DbAlarmConfig from the old one instead of sharing the
 * reference.
 */
package com.dratanix.android.lib.pnplaylistplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratanix.android.lib.utils.DbAlarmConfig;

/**
 * How PnPlaylistPlayerService plays a playlist.<br>
 * DbAlarmConfig - the alarm's own settings (vibrate, stream type, volume, killer time).<br>
 * Single track / streamed track - what the list holds.<br>
 * Shuffle mode - 0 in order, else shuffled.<br>
 * Repeat mode - 0 stop at the end, 1 repeat the track, else repeat the list.<br>
 * On error - how many tries, whether to fall back to the default sound, whether to send a notice.
 */
public class PnPlaylistConfig implements Parcelable {

	public DbAlarmConfig mDbAlarmConfig;

	public boolean mSingleTrack;

	public boolean mStreamedTrack;

	public int mShuffleMode;

	public int mRepeatMode;

	public int mOnErrorMaxTries;

	public boolean mOnErrorPlayDefault;

	public boolean mOnErrorSendNotice;

	/**
	 * Lets the Parcel framework rebuild instances, for example when the service reads
	 * playListConfig from its intent.
	 */
	public static final Creator<PnPlaylistConfig> CREATOR = new Creator<PnPlaylistConfig>() {
		public PnPlaylistConfig createFromParcel(Parcel in) {
			return new PnPlaylistConfig(in);
		}

		public PnPlaylistConfig[] newArray(int size) {
			return new PnPlaylistConfig[size];
		}
	};

	public PnPlaylistConfig(final DbAlarmConfig inDbAlarmConfig,
			final boolean inSingleTrack,
			final boolean inStreamedTrack,
			final int inShuffleMode,
			final int inRepeatMode,
			final int inOnErrorMaxTries,
			final boolean inOnErrorPlayDefault,
			final boolean inOnErrorSendNotice) {
		super();
		mDbAlarmConfig = inDbAlarmConfig;
		mSingleTrack = inSingleTrack;
		mStreamedTrack = inStreamedTrack;
		mShuffleMode = inShuffleMode;
		mRepeatMode = inRepeatMode;
		mOnErrorMaxTries = inOnErrorMaxTries;
		mOnErrorPlayDefault = inOnErrorPlayDefault;
		mOnErrorSendNotice = inOnErrorSendNotice;
	}

	/**
	 * copy constructor, the alarm config copied too
	 * @param old - old instance to copy from
	 */
	public PnPlaylistConfig(PnPlaylistConfig old) {
		this(new DbAlarmConfig(old.mDbAlarmConfig), old.mSingleTrack, old.mStreamedTrack, old.mShuffleMode,
				old.mRepeatMode, old.mOnErrorMaxTries, old.mOnErrorPlayDefault, old.mOnErrorSendNotice);
	}

	/**
	 * Construct from a parcel, in the order writeToParcel writes; booleans travel as 1 or 0.
	 */
	public PnPlaylistConfig(Parcel in) {
		// Java evaluates these arguments left to right, so the reads happen in write order;
		// reordering the parameters would swap fields.
		this((DbAlarmConfig) in.readParcelable(DbAlarmConfig.class.getClassLoader()), in.readInt() != 0, in.readInt() != 0,
				in.readInt(), in.readInt(), in.readInt(), in.readInt() != 0, in.readInt() != 0);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// The flags are passed on to the nested DbAlarmConfig, which is read back with its own
		// class loader.
		out.writeParcelable(mDbAlarmConfig, flags);
		out.writeInt(mSingleTrack ? 1 : 0);
		out.writeInt(mStreamedTrack ? 1 : 0);
		out.writeInt(mShuffleMode);
		out.writeInt(mRepeatMode);
		out.writeInt(mOnErrorMaxTries);
		out.writeInt(mOnErrorPlayDefault ? 1 : 0);
		out.writeInt(mOnErrorSendNotice ? 1 : 0);
	}
}
