/*
 * Carries one playlist entry across process boundaries as a Parcelable: the public constructor
 * fills five public fields, and writeToParcel and the Parcel constructor turn them into and back
 * from a parcel. CREATOR is how Android rebuilds the items, one at a time or as an array.
 */
package com.dratanix.android.lib.pnplaylistplayer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a playlist sent to PnPlaylistPlayerService: a track, a stream or a ringtone.<br>
 * Id - the media or station row id, or a negative shortcut id (-111 silent, -222 default ringtone).<br>
 * Source type - a PNPlayerSrcType value.<br>
 * Title - shown while it plays.<br>
 * Uri - what the player opens.<br>
 * Alt bit rate - the stream's bit rate, if it is one.
 */
public class PnPlaylistItem implements Parcelable {

	public long mId;

	public int mSrcType;

	public String mTitle;

	public Uri mUri;

	public int mAltBitRate;

	/**
	 * Android looks up this static field by name when it unparcels an item or an array of items,
	 * so it must stay public, static and named CREATOR.
	 */
	public static final Creator<PnPlaylistItem> CREATOR = new Creator<PnPlaylistItem>() {
		public PnPlaylistItem createFromParcel(Parcel in) {
			return new PnPlaylistItem(in);
		}

		public PnPlaylistItem[] newArray(int size) {
			return new PnPlaylistItem[size];
		}
	};

	public PnPlaylistItem(final long inId, final int inSrcType, final String inTitle, final Uri inUri, final int inAltBitRate) {
		super();
		mId = inId;
		mSrcType = inSrcType;
		mTitle = inTitle;
		mUri = inUri;
		mAltBitRate = inAltBitRate;
	}

	/**
	 * Construct from a parcel, in the order writeToParcel writes.
	 */
	public PnPlaylistItem(Parcel in) {
		// The reads must match writeToParcel field for field in type and order; swapping two int
		// fields would still read but would mix up the source type and the bit rate. A null title
		// or Uri written by writeToParcel comes back as null.
		this(in.readLong(), in.readInt(), in.readString(), (Uri) in.readParcelable(Uri.class.getClassLoader()), in.readInt());
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes in the order the Parcel constructor reads; flags are passed on only to the Uri.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(mId);
		out.writeInt(mSrcType);
		out.writeString(mTitle);
		out.writeParcelable(mUri, flags);
		out.writeInt(mAltBitRate);
	}
}
