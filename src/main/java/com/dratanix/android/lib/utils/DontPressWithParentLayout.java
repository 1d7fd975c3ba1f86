/*
 * A LinearLayout that refuses the pressed state while its parent view is pressed. When the parent
 * sets itself pressed and passes the state down to its children, this layout sees the parent
 * already pressed and ignores the call, so only touches on the layout itself highlight it.
 */
package com.dratanix.android.lib.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A separately clickable area inside a clickable row (an on/off CheckBox with its ImageView):
 * pressing the row does not show this area as pressed.
 */
public class DontPressWithParentLayout extends LinearLayout {

	public DontPressWithParentLayout(final Context context) {
		super(context);
	}

	public DontPressWithParentLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(final boolean pressed) {
		// Take the pressed state only from own touches, not from the parent's.
		if (pressed && getParent() instanceof View && ((View) getParent()).isPressed())
			return;
		// Unpressing always goes through, so the layout cannot stay stuck in the pressed state
		// after the parent is released.
		super.setPressed(pressed);
	}
}
