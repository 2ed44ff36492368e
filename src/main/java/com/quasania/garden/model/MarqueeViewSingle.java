package com.quasania.garden.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line ticker that scrolls its text horizontally, over and over. It is the TextView marquee:
 * the text scrolls while the view is selected, so startMarquee selects it.
 */
public class MarqueeViewSingle extends TextView {

	public MarqueeViewSingle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats forever.
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
	}

	public void setMarqueeText(String text) {
		setText(text);
	}

	/**
	 * The string is read when this is called, so a language switched by Developer.updateLanguage
	 * shows up on the next call.
	 */
	public void setMarqueeText(int stringResId) {
		setText(getResources().getString(stringResId));
	}

	/** Starts the scrolling. Calling it again while it scrolls changes nothing. */
	public void startMarquee() {
		setSelected(true);
	}
}
