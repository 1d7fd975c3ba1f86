/*
 * Holds one entry of the lap list: an index, a time and a lap time, both in milliseconds, and a
 * stopped flag. The list adapter reads these values to fill one row. The fields change only
 * through the setters, which do no range or sign checks.
 */
package com.dratanix.android.lib.fragmentstopwatch;

public class StopwatchData {
    private int     mStopwatchIndex = 0;
    private long    mStopwatchTimeMilliseconds = 0;
    private long    mStopwatchLapTimeMilliseconds = 0;
    private boolean mStopwatchStopped = false;

    /**
     * Package-private, so entries are created in this package. Each argument goes through its
     * setter, so a change to a setter also changes construction.
     */
    StopwatchData(int inStopwatchIndex, long inStopwatchMilliseconds, long inStopwatchLapMilliseconds, boolean inStopwatchStopped) {
        setStopwatchIndex(inStopwatchIndex);
        setStopwatchTimeMs(inStopwatchMilliseconds);
        setStopwatchLapTimeMs(inStopwatchLapMilliseconds);
        setStopwatchStopped(inStopwatchStopped);
    }

    /**
     * Getter and Setter for Object Member variables
     */
    public int getStopwatchIndex() {
        return mStopwatchIndex;
    }
    public void setStopwatchIndex(int inStopwatchIndex) {
        mStopwatchIndex = inStopwatchIndex;
    }
    public long getStopwatchTimeMs() {
        return mStopwatchTimeMilliseconds;
    }
    public void setStopwatchTimeMs(long inStopwatchTimeMs) {
        mStopwatchTimeMilliseconds = inStopwatchTimeMs;
    }
    public long getStopwatchLapTimeMs() {
        return mStopwatchLapTimeMilliseconds;
    }
    public void setStopwatchLapTimeMs(long inStopwatchLapTimeMs) {
        mStopwatchLapTimeMilliseconds = inStopwatchLapTimeMs;
    }
    public boolean getStopwatchStopped() {
        return mStopwatchStopped;
    }
    public void setStopwatchStopped(boolean inStopwatchStopped) {
        mStopwatchStopped = inStopwatchStopped;
    }
}
