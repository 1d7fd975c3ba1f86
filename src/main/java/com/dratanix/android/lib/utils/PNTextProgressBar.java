package com.dratanix.android.lib.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * ProgressBar that draws a text over the bar
 */
public class PNTextProgressBar extends ProgressBar {

	public static final String TAG = "PNTextProgressBar";

	/**
	 * Same value as TEXT_GRAVITY_CENTER; any unknown gravity also falls to the centered default
	 * case.
	 */
	private static final int DEFAULT_TEXT_GRAVITY = 0;
	/** Center the text from left to right, and top to bottom */
	public static final int TEXT_GRAVITY_CENTER = 0;
	/** Position the text to the right and vertically centered */
	public static final int TEXT_GRAVITY_RIGHT = 2;
	/** Position the text anchor to the left and vertically centered */
	public static final int TEXT_GRAVITY_LEFT = 1;

	private static final int DEFAULT_TEXT_SIZE = 15;
	private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

	private String text = "";
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE; // in dip
	/**
	 * Cached pixel size, updated only through setTextSize, so onDraw does no unit conversion.
	 */
	private float pixelTextSize = 0; // stored pixel representation
	private int textGravity = DEFAULT_TEXT_GRAVITY;
	private int oldProgressDrawableResId = android.R.drawable.progress_horizontal;
	private Paint mTextPaint = null;
	private Rect mBounds = null;

	public PNTextProgressBar(Context context) {
		this(context, null);
	}

	public PNTextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(attrs);
	}

	public PNTextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttrs(attrs);
	}

	private void setAttrs(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.PNTextProgressBar, 0, 0);
			setText(a.getString(R.styleable.PNTextProgressBar_text));
			setTextColor(a.getColor(R.styleable.PNTextProgressBar_textColor, DEFAULT_TEXT_COLOR));
			// getDimension returns pixels, while setTextSize treats its argument as dip, so the
			// size set in XML is converted back to dip first.
			final float density = getResources().getDisplayMetrics().density;
			setTextSize(Math.round(a.getDimension(R.styleable.PNTextProgressBar_textSize, DEFAULT_TEXT_SIZE * density) / density));
			a.recycle();
		} else {
			// Still run with no attributes so that pixelTextSize is not left at 0.
			setTextSize(DEFAULT_TEXT_SIZE);
		}
	}

	@Override
	synchronized protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Paint and Rect are made once and reused so no objects are allocated on each draw.
		if(mTextPaint == null) mTextPaint = new Paint();
		// retreive text and setup paint
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(textColor);
		mTextPaint.setTextSize(pixelTextSize);
		// set text boundaries 
		if(mBounds == null) mBounds = new Rect();
		// Measuring the text bounds tells how far to move the baseline so the text is centered.
		mTextPaint.getTextBounds(this.text, 0, this.text.length(), mBounds);
		int x = 0;    // left coordinate
		int y = 0;  // bottom coordinate
		switch (textGravity) {
		case TEXT_GRAVITY_LEFT:
			x = 5; // magic number
			// Subtracting centerY centers the glyphs vertically; bounds are relative to the
			// baseline, so centerY is usually negative.
			y = getHeight() / 2 - mBounds.centerY();
			break;
		case TEXT_GRAVITY_RIGHT:
			// Right edge minus text width minus a 5 px margin.
			x = getWidth() - mBounds.width() - 5; // magic number
			y = getHeight() / 2 - mBounds.centerY();
			break;
		default:
			// Example: width 200, text bounds centerX 30 gives x = 70.
			x = getWidth() / 2 - mBounds.centerX();
			y = getHeight() / 2 - mBounds.centerY();
			break;
		}
		// draws the text with origin at (x,y): x is the left edge, y the baseline
		canvas.drawText(this.text, x, y, mTextPaint);
	}

	public String getText() {
		return text;
	}

	/**
	 * It is an error for the textGravity parameter to be any value other than
	 * the ones defined here.
	 *
	 * @param textGravity the text gravity of the progress bar. Can be one of
	 * the published constants defined in this class, or 0 (center).
	 * @see PNTextProgressBar.TEXT_GRAVITY_LEFT
	 * @see PNTextProgressBar.TEXT_GRAVITY_CENTER
	 * @see PNTextProgressBar.TEXT_GRAVITY_RIGHT
	 */
	synchronized public void setTextGravity(int textGravity) {
		// The value is not checked; unknown values draw centered.
		this.textGravity = textGravity;
		postInvalidate();
	}

	public int getTextGravity() {
		return textGravity;
	}

	synchronized public void setText(String text) {
		// Null becomes "" because onDraw calls text.length().
		if (text != null) {
			this.text = text;
		} else {
			this.text = "";
		}
		postInvalidate();
	}

	public int getTextColor() {
		return textColor;
	}

	synchronized public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	/** get the text size to draw the font in for the progress bar 
	 * @return the text size in dip.
	 * @see getPixelTextSize()
	 */
	public int getTextSize() {
		return textSize;
	}

	/** get the text size to draw the font in for the progress bar 
	 * @return the text size in pixels.
	 */
	public float getPixelTextSize() {
		return pixelTextSize;
	}    

	/** set the text size that is drawn by the progress bar 
	* @param textSize
	* the text size in dip used to draw the text inside the progress bar
	*/  
	synchronized public void setTextSize(int textSize) {
		// Example: 15 dip at density 2.0 gives 30 px; the cast drops the fraction.
		final float pixelTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, getResources().getDisplayMetrics());
		this.textSize = textSize;
		this.pixelTextSize = pixelTextSize;

		postInvalidate();
	}

	/**
	 * Instead of calling setProgressDrawable(drawable), you can call this
	 * method with the resource ID of a drawable to use; 0 selects the
	 * default horizontal progress drawable.
	 * @param resId the resource ID of a Drawable object
	 */
	synchronized public void setDrawableRes(int resId) {
		if (resId == 0) {
			resId = android.R.drawable.progress_horizontal;
		}

		// The drawable is replaced only when the id really changes, so repeat calls do not reload
		// the resource.
		if (oldProgressDrawableResId != resId) {
			oldProgressDrawableResId = resId;
			setProgressDrawable(getResources().getDrawable(oldProgressDrawableResId));
		}
		postInvalidate();
	}
}
