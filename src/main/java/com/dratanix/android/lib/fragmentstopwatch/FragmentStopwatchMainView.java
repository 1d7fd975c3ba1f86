/*
 * Resolves each view of the stopwatch main layout once and keeps the references in public fields,
 * so other code can update the time display, the lap list and the buttons directly. The
 * constructor takes an already inflated root view and searches from it level by level. It finds
 * the base layout first, then the time row, the list and the button row inside that, and then each
 * text view or button inside its own row. The lookups must run in this order because each inner
 * search starts from a container found just before it.
 */
package com.dratanix.android.lib.fragmentstopwatch;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Declares references to all views within the stopwatch main layout.
 *
 */
public class FragmentStopwatchMainView {
    /**
     * References to Views within layout.
     */
    public View mView = null;
    /**
     * Outermost container, found under the root view; the two rows and the list are all searched
     * from it rather than from the root.
     */
    public RelativeLayout mRelativeLayout_base_layout = null;

    /**
     * Row that holds the time display; each TextView field below, up to the right margin, is
     * looked up inside this row only, not in the whole layout.
     */
    public LinearLayout mLinearLayoutStopwatch = null;
    public TextView mTextViewStopwatchMarginLeft = null;
    public TextView mTextViewStopwatchHour10 = null;
    public TextView mTextViewStopwatchHour01 = null;
    public TextView mTextViewStopwatchMinuteColon = null;
    public TextView mTextViewStopwatchMinute10 = null;
    public TextView mTextViewStopwatchMinute01 = null;
    public TextView mTextViewStopwatchSecondColon = null;
    public TextView mTextViewStopwatchSecond10 = null;
    public TextView mTextViewStopwatchSecond01 = null;
    public TextView mTextViewStopwatchMilliSecondColon = null;
    public TextView mTextViewStopwatchMilliSecond100 = null;
    public TextView mTextViewStopwatchMilliSecond010 = null;
    public TextView mTextViewStopwatchMilliSecond001 = null;
    public TextView mTextViewStopwatchMarginRight = null;

    /**
     * Lap list; it lies directly under the base layout, outside both rows.
     */
    public ListView mListView_StopwatchList = null;

    /**
     * Row that holds the buttons; each Button field below is looked up inside it only.
     */
    public LinearLayout mLinearLayoutStopwatchButtons = null;
    public Button mButtonStopwatch_start = null;
    public Button mButtonStopwatch_start2 = null;
    public Button mButtonStopwatch_stop = null;
    public Button mButtonStopwatch_lap = null;
    public Button mButtonStopwatch_restart = null;
    public Button mButtonStopwatch_reset = null;

    /**
     * Package-private, so only classes in this package can build it. findViewById returns null
     * when an id is not in the searched subtree, so a missing container makes the next lookup on
     * it throw NullPointerException. A view of the wrong class makes its cast throw
     * ClassCastException.
     */
    FragmentStopwatchMainView(View inView) {
        mRelativeLayout_base_layout = (RelativeLayout) inView.findViewById(R.id.RelativeLayout_base_layout);
        // Must follow the base layout lookup, since it searches from that container; the later
        // text view lookups in turn need this row to be non-null.
        mLinearLayoutStopwatch = (LinearLayout) mRelativeLayout_base_layout.findViewById(R.id.LinearLayoutStopwatch);
        mTextViewStopwatchMarginLeft = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchMarginLeft);
        mTextViewStopwatchHour10 = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchHour10);
        mTextViewStopwatchHour01 = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchHour01);
        mTextViewStopwatchMinuteColon = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchMinuteColon);
        mTextViewStopwatchMinute10 = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchMinute10);
        mTextViewStopwatchMinute01 = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchMinute01);
        mTextViewStopwatchSecondColon = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchSecondColon);
        mTextViewStopwatchSecond10 = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchSecond10);
        mTextViewStopwatchSecond01 = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchSecond01);
        mTextViewStopwatchMilliSecondColon = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchMilliSecondColon);
        mTextViewStopwatchMilliSecond100 = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchMilliSecond100);
        mTextViewStopwatchMilliSecond010 = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchMilliSecond010);
        mTextViewStopwatchMilliSecond001 = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchMilliSecond001);
        mTextViewStopwatchMarginRight = (TextView) mLinearLayoutStopwatch.findViewById(R.id.txtStopwatchMarginRight);
        // The list and the button row are searched from the base layout, so moving either of them
        // into the time row in the layout would not break these lookups.
        mListView_StopwatchList = (ListView) mRelativeLayout_base_layout.findViewById(R.id.stopwatch_list);
        mLinearLayoutStopwatchButtons = (LinearLayout) mRelativeLayout_base_layout.findViewById(R.id.LinearLayoutStopwatchButtons);
        // From here on, lookups search from the button row, so each button id must sit inside that
        // row in the layout.
        mButtonStopwatch_start = (Button) mLinearLayoutStopwatchButtons.findViewById(R.id.ButtonStopwatch_start);
        mButtonStopwatch_start2 = (Button) mLinearLayoutStopwatchButtons.findViewById(R.id.ButtonStopwatch_start2);
        mButtonStopwatch_stop = (Button) mLinearLayoutStopwatchButtons.findViewById(R.id.ButtonStopwatch_stop);
        mButtonStopwatch_lap = (Button) mLinearLayoutStopwatchButtons.findViewById(R.id.ButtonStopwatch_lap);
        mButtonStopwatch_restart = (Button) mLinearLayoutStopwatchButtons.findViewById(R.id.ButtonStopwatch_restart);
        mButtonStopwatch_reset = (Button) mLinearLayoutStopwatchButtons.findViewById(R.id.ButtonStopwatch_reset);

        /**
         * Keep view object reference.
         */
        mView = inView;
    }
}
