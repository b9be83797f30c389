/*
 * A TextView that splits its text into pages that fit the view's height and draws only the current
 * page, line by line. paginate runs on measure, on a width change and on a text change. It breaks
 * each block with Paint.breakText into lines that fit the padded width and groups those lines into
 * pages. onDraw splits the current page back into lines. When auto scrolling is on and there is
 * more than one page, each draw restarts a CarouselTimer. The static helpers let outside code read
 * and move currentPage.
 */
package com.pririra.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.launch.CarouselTimer;
import app.launch.CountdownTimer;
import app.launch.StringUtils;
import app.launch.OverlayWindow;

public class PririraTextView extends TextView  {
	/**
	 * Appended after each line that paginate builds with breakText.
	 */
	private final static String separatorText = OverlayWindow.unmaskString("");
	private Paint paint;

	private int textWidth    = 0;
	private float lineSpacingAdd = 0;
	private float lineSpacingMultiplier = 0;
    /**
     * Filled by paginate and indexed by currentPage.
     */
    private List<String> pages = new ArrayList<>();
	private boolean autoScroll   = false;
	private int currentPage   = 0;

	private int contentHeight = 0;

	private CountDownTimer pageTimer = null;
	private long scrollIntervalMillis = 0;

	public PririraTextView(Context context) {
		super(context);
	}

	public PririraTextView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a width change repaginates here, because line breaks depend on width. A change of
		// height alone keeps the current pages.
		if (w != oldw) {
			paginate(getText().toString(), w, h);
		}
	}

	@Override
	public void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {

		paginate(text.toString(), getWidth(), getHeight());
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The first baseline sits one line height below the top padding. Each next line moves down
		// by the line height plus lineSpacingAdd; the multiplier is not applied here.
		float y = getLineHeight() + getPaddingTop();
		float lineSpacer = getLineHeight() + lineSpacingAdd;

		if (pages.size() > 0) {
			// currentPage must be within pages. paginate resets it to 0 when it is out of range,
			// but nextPage and setPage do not check it.
			String thisPage = pages.get(currentPage);
			String [] lines = thisPage.split(CountdownTimer.decodeText(""));

			for(int lineIdx = 0; lineIdx < lines.length; lineIdx++) {
				canvas.drawText(lines[lineIdx], getPaddingLeft(), y, paint);
				y += lineSpacer;
			}

			if (pages.size() == 1)
				return;

			if (autoScroll) {
				// Cancelling and then starting restarts the countdown on every draw, so the
				// interval is measured from the latest redraw.
				pageTimer.cancel();
				pageTimer.start();
			}
		}
		else {
			canvas.drawText("", getPaddingLeft(), y, paint);
			return;
		}

	}

	public void setAutoPageScroll(boolean scroll, int interval) {
		autoScroll = scroll;
		if (!autoScroll)
			return;

		// A zero or negative interval switches auto scroll off. The interval is in seconds; for
		// example, 5 gives 5000 ms for both the total and the tick.
		if (interval <= 0) {
			autoScroll = false;
			return;
		}

		scrollIntervalMillis = interval * 1000;

		pageTimer = new  CarouselTimer(this, scrollIntervalMillis, scrollIntervalMillis, this);

	}

	@Override
	public void setLineSpacing(float add, float multiplier) {
		super.setLineSpacing(add, multiplier);
		// Stored so that onDraw can space its hand-drawn lines by the extra amount.
		lineSpacingAdd = add;
		lineSpacingMultiplier = multiplier;
	}

	private int paginate(String text, int width, int height) {
		paint = getPaint();
		paint.setColor(getTextColors().getDefaultColor());
		paint.setTextSize(getTextSize());

		int left = getPaddingLeft();
		int right = getPaddingRight();
		int top = getPaddingTop();
		int bottom = getPaddingBottom();

		// Before layout, when width is 0, this returns the padded height and leaves pages
		// untouched.
		if (width <= 0) {
			return height + bottom + top;
		}

		String [] blocks = text.split(CountdownTimer.decodeText(""));
		pages.clear();

		textWidth = width - left - right;
		contentHeight = height - top - bottom;
		// For example, a content height of 200 with a line height of 40 gives 200/40-1=4 lines per
		// page. Math.max keeps this at least 1, so the modulo below never divides by zero.
		int heightForLines = Math.max(1, contentHeight / getLineHeight() - 1);
		int lineStartTmp = -1;
		int lineCountPagintated = 0;
		String thisPage = "";

		for (String paragraph : blocks) {
			do {
				// breakText returns how many leading characters fit textWidth. Once the paragraph
				// is empty it returns 0, which ends the loop.
				lineStartTmp = paint.breakText(paragraph, true, textWidth, null);
				if (lineStartTmp <= 0 )
					break;

				String thisLine = paragraph.substring(0, lineStartTmp) + separatorText;
				thisPage = thisPage + thisLine;
				lineCountPagintated++;
				paragraph = paragraph.substring(lineStartTmp);

				if (lineCountPagintated%heightForLines == 0) {
					pages.add(thisPage);
					thisPage = "";
				}
			} while (lineStartTmp > 0);

			// Leftover text remains only when breakText fitted no characters, for example when the
			// width is narrower than one glyph. That rest is added as one more line without a
			// separator.
			if (paragraph.length() > 0) {
				thisPage = thisPage + paragraph;
				lineCountPagintated++;

				if (lineCountPagintated%heightForLines == 0) {
					pages.add(thisPage);
					thisPage = "";
				}
			}

			// Recomputed after each block as all lines so far plus one spare, with padding. For
			// example, 10 lines at 40 px with 8 px top and bottom padding gives 16+11*40=456.
			// onMeasure uses this value.
			height = top + bottom + (lineCountPagintated + 1) * getLineHeight();
		}

		// Keeps the last partial page unless it is blank.
		if (!StringUtils.isBlank(thisPage))
			pages.add(thisPage);
		// Keeps the index valid after the text shrinks to fewer pages.
		if (currentPage >= pages.size())
			currentPage = 0;

		return height;
	}

	public void setText(String text) {
		super.setText(text);

		// New text starts again at page 0, and any running page timer is stopped.
		currentPage = 0;

		if (pageTimer != null)
			pageTimer.cancel();
	}
	
	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);

		int width = View.MeasureSpec.getSize(widthSpec);
		int height = View.MeasureSpec.getSize(heightSpec);

		int height_paginated = paginate(getText().toString(), width, height);
		// When the height spec size is 0, the view takes the paginated height instead.
		setMeasuredDimension(width, (height == 0) ? height_paginated: height);		
	}
	
	public static int nextPage(PririraTextView obj_){
		// Returns the page index before the increment and does not wrap around.
		return obj_.currentPage++;
	}
	
	public static int setPage(PririraTextView obj_, int page_) {
		obj_.currentPage = page_;
		return obj_.currentPage;
	}
	
	public static List getPages(PririraTextView obj_){
		// Returns the live list that paginate fills, not a copy.
		return obj_.pages;
	}
	
	public static int getPage(PririraTextView obj_){
		return obj_.currentPage;
	}
}
