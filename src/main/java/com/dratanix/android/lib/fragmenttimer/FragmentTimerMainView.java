/*
 * Binds the timer fragment's inflated layout to public fields and wires its numeric keypad to a
 * SetTimer. The constructor looks up every widget once, each through its enclosing container,
 * filling the header labels, the hour, minute and second text views, the twelve keypad keys and
 * the control buttons. init must run after construction, because it walks the keypad array that
 * the constructor filled and gives each key except the blank one a NumberButtonListener, so that
 * key presses reach SetTimer.append.
 */
package com.dratanix.android.lib.fragmenttimer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FragmentTimerMainView {

    /**
     * Must equal the length of KEY_VALUES, NUMBER_STR and mBtnKey, because init loops up to it and
     * indexes all three arrays.
     */
    public static final int MAX_KEY_VALUES = 12;
    /**
     * Positions 0 to 9 are the digit keys, so a digit key's index is its digit. Position 10 is the
     * blank key and position 11 is the delete key.
     */
    public static final int[] KEY_VALUES = { R.id.btnTimerKey0, R.id.btnTimerKey1,
            R.id.btnTimerKey2, R.id.btnTimerKey3, R.id.btnTimerKey4, R.id.btnTimerKey5,
            R.id.btnTimerKey6, R.id.btnTimerKey7, R.id.btnTimerKey8, R.id.btnTimerKey9,
            R.id.btnTimerKeyNone, R.id.btnTimerKeyDel };
    /**
     * Parallel to KEY_VALUES, this holds the value handed to the listener for the key at the same
     * index, so index 7 gives "7". The blank and delete keys both carry "0", so only the key id
     * passed alongside tells the delete key apart from key 0.
     */
    public static final String[] NUMBER_STR = { "0", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "0", "0" };

    /**
     * Root view given to the constructor, assigned only after all the lookups have run.
     */
    public View mView = null;
    public RelativeLayout mRelativeLayout_base_layout = null;

    public LinearLayout mLinearLayoutTimerHeader = null;
    public TextView mTextViewTimerHeaderMarginLeft = null,
            mTextViewTimerHeaderHours = null, mTextViewTimerHeaderMinuteColon = null,
            mTextViewTimerHeaderMinutes = null, mTextViewTimerHeaderSecondColon = null,
            mTextViewTimerHeaderSeconds = null, mTextViewTimerHeaderMarginRight = null;

    public LinearLayout mLinearLayoutTimer = null;
    public TextView mTextViewTimerMarginLeft = null, mTextViewTimerHour10 = null,
            mTextViewTimerHour01 = null, mTextViewTimerMinuteColon = null,
            mTextViewTimerMinute10 = null, mTextViewTimerMinute01 = null,
            mTextViewTimerSecondColon = null, mTextViewTimerSecond10 = null,
            mTextViewTimerSecond01 = null, mTextViewTimerMarginRight = null;
    @SuppressWarnings("unused")
    public LinearLayout mLinearLayoutTimerKey123 = null,
            mLinearLayoutTimerKey456 = null, mLinearLayoutTimerKey789 = null,
    mLinearLayoutTimerKeyNone0Del = null;
    /**
     * The constructor fills this array key by key rather than with a loop over KEY_VALUES, because
     * the keys sit in four separate row containers. Key 0 lives in the bottom row with the blank
     * and delete keys.
     */
    @SuppressWarnings("unused")
    public TextView[] mBtnKey = null;
    @SuppressWarnings("unused")
    public LinearLayout mLinearLayoutTimerButtons = null;
    public Button mButtonTimer_start = null, mButtonTimer_start2 = null,
            mButtonTimer_stop = null, mButtonTimer_restart = null,
            mButtonTimer_reset = null;


    /**
     * Every lookup goes through its parent container, so the layout must nest each id under the
     * container used here. If a container id is missing, findViewById returns null and the next
     * chained lookup throws a NullPointerException.
     */
    FragmentTimerMainView(View view) {

        mRelativeLayout_base_layout = view
                .findViewById(R.id.RelativeLayout_base_layout);

        mLinearLayoutTimerHeader = mRelativeLayout_base_layout
                .findViewById(R.id.LinearLayoutTimerHeader);
        mTextViewTimerHeaderMarginLeft = mLinearLayoutTimerHeader
                .findViewById(R.id.txtTimerHeaderMarginLeft);
        mTextViewTimerHeaderHours = mLinearLayoutTimerHeader
                .findViewById(R.id.txtTimerHeaderHours);
        mTextViewTimerHeaderMinuteColon = mLinearLayoutTimerHeader
                .findViewById(R.id.txtTimerHeaderMinuteColon);
        mTextViewTimerHeaderMinutes = mLinearLayoutTimerHeader
                .findViewById(R.id.txtTimerHeaderMinutes);
        mTextViewTimerHeaderSecondColon = mLinearLayoutTimerHeader
                .findViewById(R.id.txtTimerHeaderSecondColon);
        mTextViewTimerHeaderSeconds = mLinearLayoutTimerHeader
                .findViewById(R.id.txtTimerHeaderSeconds);
        mTextViewTimerHeaderMarginRight = mLinearLayoutTimerHeader
                .findViewById(R.id.txtTimerHeaderMarginRight);

        mLinearLayoutTimer = mRelativeLayout_base_layout
                .findViewById(R.id.LinearLayoutTimer);
        mTextViewTimerMarginLeft = mLinearLayoutTimer
                .findViewById(R.id.txtTimerMarginLeft);
        mTextViewTimerHour10 = mLinearLayoutTimer.findViewById(R.id.txtTimerHour10);
        mTextViewTimerHour01 = mLinearLayoutTimer.findViewById(R.id.txtTimerHour01);
        mTextViewTimerMinuteColon = mLinearLayoutTimer
                .findViewById(R.id.txtTimerMinuteColon);
        mTextViewTimerMinute10 = mLinearLayoutTimer
                .findViewById(R.id.txtTimerMinute10);
        mTextViewTimerMinute01 = mLinearLayoutTimer
                .findViewById(R.id.txtTimerMinute01);
        mTextViewTimerSecondColon = mLinearLayoutTimer
                .findViewById(R.id.txtTimerSecondColon);
        mTextViewTimerSecond10 = mLinearLayoutTimer
                .findViewById(R.id.txtTimerSecond10);
        mTextViewTimerSecond01 = mLinearLayoutTimer
                .findViewById(R.id.txtTimerSecond01);
        mTextViewTimerMarginRight = mLinearLayoutTimer
                .findViewById(R.id.txtTimerMarginRight);

        // Indexed like KEY_VALUES
        mBtnKey = new TextView[MAX_KEY_VALUES];

        // The rows are searched from top to bottom, but each key is stored at the index of its
        // KEY_VALUES entry, not in the order it is visited.
        mLinearLayoutTimerKey123 = mRelativeLayout_base_layout
                .findViewById(R.id.LinearLayoutTimerKey123);
        mBtnKey[1] = mLinearLayoutTimerKey123.findViewById(R.id.btnTimerKey1);
        mBtnKey[2] = mLinearLayoutTimerKey123.findViewById(R.id.btnTimerKey2);
        mBtnKey[3] = mLinearLayoutTimerKey123.findViewById(R.id.btnTimerKey3);

        mLinearLayoutTimerKey456 = mRelativeLayout_base_layout
                .findViewById(R.id.LinearLayoutTimerKey456);
        mBtnKey[4] = mLinearLayoutTimerKey456.findViewById(R.id.btnTimerKey4);
        mBtnKey[5] = mLinearLayoutTimerKey456.findViewById(R.id.btnTimerKey5);
        mBtnKey[6] = mLinearLayoutTimerKey456.findViewById(R.id.btnTimerKey6);

        mLinearLayoutTimerKey789 = mRelativeLayout_base_layout
                .findViewById(R.id.LinearLayoutTimerKey789);
        mBtnKey[7] = mLinearLayoutTimerKey789.findViewById(R.id.btnTimerKey7);
        mBtnKey[8] = mLinearLayoutTimerKey789.findViewById(R.id.btnTimerKey8);
        mBtnKey[9] = mLinearLayoutTimerKey789.findViewById(R.id.btnTimerKey9);

        mLinearLayoutTimerKeyNone0Del = mRelativeLayout_base_layout
                .findViewById(R.id.LinearLayoutTimerKeyNone0Del);
        mBtnKey[10] = mLinearLayoutTimerKeyNone0Del
                .findViewById(R.id.btnTimerKeyNone);
        // Key 0 goes to index 0 even though it is found in the last row, so the index still equals
        // the digit.
        mBtnKey[0] = mLinearLayoutTimerKeyNone0Del.findViewById(R.id.btnTimerKey0);
        mBtnKey[11] = mLinearLayoutTimerKeyNone0Del.findViewById(R.id.btnTimerKeyDel);

        mLinearLayoutTimerButtons = mRelativeLayout_base_layout
                .findViewById(R.id.LinearLayoutTimerButtons);
        mButtonTimer_start = mLinearLayoutTimerButtons
                .findViewById(R.id.ButtonTimer_start);
        mButtonTimer_start2 = mLinearLayoutTimerButtons
                .findViewById(R.id.ButtonTimer_start2);
        mButtonTimer_stop = mLinearLayoutTimerButtons
                .findViewById(R.id.ButtonTimer_stop);
        mButtonTimer_restart = mLinearLayoutTimerButtons
                .findViewById(R.id.ButtonTimer_restart);
        mButtonTimer_reset = mLinearLayoutTimerButtons
                .findViewById(R.id.ButtonTimer_reset);

        mView = view;
    }

    /**
     * Requires the constructor to have filled every mBtnKey slot, since a null slot throws here.
     * Every listener gets the same setTimer, so all keys feed one receiver.
     */
    public void init(final SetTimer setTimer) {

        for (int idx = 0; idx < MAX_KEY_VALUES; idx++) {

            // The blank key only fills its place in the grid. It gets no listener and is made
            // unclickable.
            if (KEY_VALUES[idx] == R.id.btnTimerKeyNone) { // mBtnKeyNone
                mBtnKey[idx].setClickable(false);
            } else {
                // For example, idx 11 registers the delete key with the id btnTimerKeyDel and the
                // value "0".
                mBtnKey[idx].setOnClickListener(new NumberButtonListener(setTimer, KEY_VALUES[idx], NUMBER_STR[idx]));
            }
        }
    }
}
