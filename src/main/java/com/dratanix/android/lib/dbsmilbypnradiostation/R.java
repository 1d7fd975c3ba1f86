package com.dratanix.android.lib.dbsmilbypnradiostation;

public final class R {
	public static final class attr {
/** <p>May be a reference to another resource, in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
To set the value of this attribute in a theme, use
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".

@attr name com.dratanix.android.lib.dbsmilbypnradiostation:text
*/
        public static final int text=0x7f010016;
        /**  <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".

@attr name com.dratanix.android.lib.dbsmilbypnradiostation:textColor
*/
        public static final int textColor=0x7f010017;
        /**  <p>Must be a dimension value, suffixed with "sp" or "dp".
Examples: 14sp, 96dp, 12mm.
<p>May also be a reference to another resource, in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
To set the value of this attribute in a theme, use
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".

@attr name com.dratanix.android.lib.dbsmilbypnradiostation:textSize
*/
        public static final int textSize=0x7f010018;
    };

	public static final class color {

/** Painted color for end in center
<p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".

@color/pn_text_progressbar_green_end */
        public static final int pn_text_progressbar_green_end=0x7f09001b;
        /** Painted color for center
<p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".

@color/pn_text_progressbar_green_mid */
        public static final int pn_text_progressbar_green_mid=0x7f09001c;
        /** Painted color for start in center
<p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".

@color/pn_text_progressbar_green_start */
        public static final int pn_text_progressbar_green_start=0x7f09001d;
        /**  Set this to the same as the red color if you want the red "lipstick" effect

<p>
<p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".

@color/pn_text_progressbar_red_end */
        public static final int pn_text_progressbar_red_end=0x7f09001e;
        /**  Set this to the same as the red "lipstick" color if you want the red "lipstick" effect

<p>
<p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".

@color/pn_text_progressbar_red_mid */
        public static final int pn_text_progressbar_red_mid=0x7f09001f;
        /**  Set this to a deep red color to highlight the very red bottom of the progressbar sections

<p>
<p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".

@color/pn_text_progressbar_red_start */
        public static final int pn_text_progressbar_red_start=0x7f090020;
        /** Painted color for end in center
<p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".

@color/pn_text_progressbar_yellow_end */
        public static final int pn_text_progressbar_yellow_end=0x7f090021;
        /** Painted color for center
<p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".

@color/pn_text_progressbar_yellow_mid */
        public static final int pn_text_progressbar_yellow_mid=0x7f090022;
        /** Painted color for start in center
<p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".

@color/pn_text_progressbar_yellow_start */
        public static final int pn_text_progressbar_yellow_start=0x7f090023;
    };

	public static final class drawable {

/** green_progress
 
 <p>This is a R.drawable.green_progress reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int green_progress=0x7f020044;
		/** Selector for background of a button
 
 <p>This is a R.drawable.pn_button_selector_background reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_button_selector_background=0x7f02008e;
		/** Selectable background inactive for buttons etc
 
 <p>This is a R.drawable.pn_button_selector_background_inactive reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_button_selector_background_inactive=0x7f020092;
		/** Selectable background pressed for buttons etc
 
 <p>This is a R.drawable.pn_button_selector_background_pressed reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_button_selector_background_pressed=0x7f020095;
		/** Selectable background selected for buttons etc
 
 <p>This is a R.drawable.pn_button_selector_background_selected reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_button_selector_background_selected=0x7f020097;
		/** pn_clockradiobypn_tab_icon_alarm
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_alarm reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_alarm=0x7f02009e;
		/** pn_clockradiobypn_tab_icon_alarm_selected
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_alarm_selected reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_alarm_selected=0x7f02009f;
		/** pn_clockradiobypn_tab_icon_alarm_unselected
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_alarm_unselected reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_alarm_unselected=0x7f0200a0;
		/** pn_clockradiobypn_tab_icon_stopwatch
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_stopwatch reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_stopwatch=0x7f0200a1;
		/** pn_clockradiobypn_tab_icon_stopwatch_selected
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_stopwatch_selected reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_stopwatch_selected=0x7f0200a2;
		/** pn_clockradiobypn_tab_icon_stopwatch_unselected
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_stopwatch_unselected reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_stopwatch_unselected=0x7f0200a3;
		/** pn_clockradiobypn_tab_icon_time
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_time reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_time=0x7f0200a4;
		/** pn_clockradiobypn_tab_icon_time_selected
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_time_selected reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_time_selected=0x7f0200a5;
		/** pn_clockradiobypn_tab_icon_time_unselected
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_time_unselected reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_time_unselected=0x7f0200a6;
		/** pn_clockradiobypn_tab_icon_timer
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_timer reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_timer=0x7f0200a7;
		/** pn_clockradiobypn_tab_icon_timer_selected
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_timer_selected reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_timer_selected=0x7f0200a8;
		/** pn_clockradiobypn_tab_icon_timer_unselected
 
 <p>This is a R.drawable.pn_clockradiobypn_tab_icon_timer_unselected reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_clockradiobypn_tab_icon_timer_unselected=0x7f0200a9;
		/** pn_ic_indicator_off
 
 <p>This is a R.drawable.pn_ic_indicator_off reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_ic_indicator_off=0x7f0200b6;
		/** pn_ic_indicator_on
 
 <p>This is a R.drawable.pn_ic_indicator_on reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int pn_ic_indicator_on=0x7f0200b7;
		/** red_progress
 
 <p>This is a R.drawable.red_progress reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int red_progress=0x7f02013d;
		/** yellow_progress
 
 <p>This is a R.drawable.yellow_progress reference. The value is an integer that can be retrieved by calling
{@link android.content.Context#getResources context.getResources()}.{@link android.content.res.Resources#getDrawable getDrawable()},
{@link android.app.Activity#getDrawable Activity.getDrawable()}, or
{@link android.view.View#getDrawable View.getDrawable()}.

 */
		public static final int yellow_progress=0x7f020147;
	};

	public static final class string {

/**  URL or resource identifier of the localized EULA (terms of usage messages) 

<p>Must be a resource reference to another resource.<p>This may be an explicit resource reference, of the form <code>"@[+][<i>package</i>:][<i>type</i>:]<i>name</i>"</code> or <code>"@<i>package</i>:<i>type</i>:<i>name</i>"</code>.<p>This may be an theme reference (to apply a custom theme), of the form <code>"?[<i>package</i>:][<i>type</i>:]<i>name</i>"</code> or <code>"?<i>package</i>:<i>type</i>:<i>name</i>"</code>.

@string/pn_eula 
*/
		public static final int pn_eula=0x7f0d00a1;
	};

	public static final class style {

/** Generic style to use for a progressbar layout 
*/
		public static final int ProgressBarLayout=0x7f0e0007;

/** Generic style to use for a progressbar layout in landscape 
*/
		public static final int ProgressBarLayout_Landscape=0x7f0e0008;

/** Style to use for the progressbar-layout percentage Textview in landscape 
*/
		public static final int ProgressBarLayout_Landscape_Percent=0x7f0e0009;

/** Style to use for a progressbareditview in landscape 
*/
		public static final int ProgressBarLayout_Landscape_ProgressBar=0x7f0e000a;

/** Style to use for a progressbar in landscape 
*/
		public static final int ProgressBarLayout_Landscape_ProgressBar_Decode=0x7f0e000b;

/** Style to use for the progressbar-layout Percent ImageView in landscape 
*/
		public static final int ProgressBarLayout_Landscape_ProgressBar_Percent=0x7f0e000c;

/** Generic style to use for a progressbar layout in portrait mode 
*/
		public static final int ProgressBarLayout_Portrait=0x7f0e000d;

/** Style to use for a progressbar-layout percent Textview in portrait mode 
*/
		public static final int ProgressBarLayout_Portrait_Percent=0x7f0e000e;

/** Style to use for a progressbar in portrait mode 
*/
		public static final int ProgressBarLayout_Portrait_ProgressBar=0x7f0e000f;

/** Style to use for a progressbar decode text in portrait mode 
*/
		public static final int ProgressBarLayout_Portrait_ProgressBar_Decode=0x7f0e0010;

/** Style to use for the progressbar-layout Percent ImageView in portrait 
*/
		public static final int ProgressBarLayout_Portrait_ProgressBar_Percent=0x7f0e0011;
	};

	public static final class styleable {

/** Attributes that can be used with a PNTextProgressBar.
<p>Includes the following attributes:</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Attribute</th><th>Description</th></tr>
<tr><td><code>{@link #PNTextProgressBar_text com.dratanix.android.lib.dbsmilbypnradiostation:text}</code></td><td></td></tr>
<tr><td><code>{@link #PNTextProgressBar_textColor com.dratanix.android.lib.dbsmilbypnradiostation:textColor}</code></td><td></td></tr>
<tr><td><code>{@link #PNTextProgressBar_textSize com.dratanix.android.lib.dbsmilbypnradiostation:textSize}</code></td><td></td></tr>
</table>
@see #PNTextProgressBar_text
@see #PNTextProgressBar_textColor
@see #PNTextProgressBar_textSize
 */
		public static final int[] PNTextProgressBar = {
			0x7f010016, 0x7f010017, 0x7f010018
		};

/**
<p>This symbol is the offset where the {@link com.dratanix.android.lib.dbsmilbypnradiostation.R.attr#text}
attribute's value can be found in the {@link #PNTextProgressBar} array.


<p>May be a reference to another resource, in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
To set the value of this attribute in a theme, use
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
@attr name com.dratanix.android.lib.dbsmilbypnradiostation:text
*/
		public static final int PNTextProgressBar_text = 0;

/**
<p>This symbol is the offset where the {@link com.dratanix.android.lib.dbsmilbypnradiostation.R.attr#textColor}
attribute's value can be found in the {@link #PNTextProgressBar} array.


<p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
@attr name com.dratanix.android.lib.dbsmilbypnradiostation:textColor
*/
		public static final int PNTextProgressBar_textColor = 1;

/**
<p>This symbol is the offset where the {@link com.dratanix.android.lib.dbsmilbypnradiostation.R.attr#textSize}
attribute's value can be found in the {@link #PNTextProgressBar} array.


<p>Must be a dimension value, suffixed with "sp" or "dp".
Examples: 14sp, 96dp, 12mm.
<p>May also be a reference to another resource, in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
To set the value of this attribute in a theme, use
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
@attr name com.dratanix.android.lib.dbsmilbypnradiostation:textSize
*/
		public static final int PNTextProgressBar_textSize = 2;
	};

}
