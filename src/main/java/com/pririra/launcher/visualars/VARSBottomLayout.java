/*
 * A horizontal bar view that shows one entry at a time from a string-array resource in a text view
 * and can step through the entries. The constructor resolves the array, the text color, the layout
 * and the child views by resource lookup. It sizes the bar to the display width by BAR_HEIGHT and
 * shows entry 0. showFirstText, nextText and setText change the text only while the text view
 * exists and is shown. release clears the references, so every later text call returns without
 * effect.
 */
package com.pririra.launcher.visualars;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririra.util.ResourceUtil;

import app.launch.StringUtils;

public class VARSBottomLayout extends LinearLayout {
    /**
     * Raw pixels passed straight to LayoutParams, not scaled for screen density.
     */
    private static final int BAR_HEIGHT = 30;
    /**
     * Index of the entry on screen; nextText keeps it within 0 to texts.length - 1 by wrapping.
     */
    private int currentIndex = 0;
    private FrameLayout containerFrame;
    private LinearLayout innerLayout;
    private String[] texts;
    private TextView textView;
    private String textColor;

    public VARSBottomLayout(Context context) {
        super(context);
        int id = ResourceUtil.getIdentifier(context, ResourceUtil.decodeString(""), StringUtils.xorDecode(""));
        // The array needs at least one entry, since the constructor reads texts[0] below.
        this.texts = context.getResources().getStringArray(id);
        int colorId = ResourceUtil.getIdentifier(context, ResourceUtil.decodeString(""), StringUtils.xorDecode(""));
        this.textColor = context.getResources().getString(colorId);
        // Width is read once from the default display, so a later rotation does not resize the
        // bar.
        int width = ((WindowManager) context.getSystemService(ResourceUtil.decodeString(""))).getDefaultDisplay().getWidth();
        setLayoutParams(new LinearLayout.LayoutParams(width, BAR_HEIGHT));
        // Inflated against this view so its layout params suit a LinearLayout, but not attached
        // until the next line.
        this.containerFrame = (FrameLayout) LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, StringUtils.xorDecode(""), ResourceUtil.decodeString("")), this, false);
        addView(this.containerFrame);
        // findViewById searches this view's children, so these lookups only work after addView
        // above.
        this.innerLayout = findViewById(ResourceUtil.getIdentifier(context, StringUtils.xorDecode(""), ResourceUtil.decodeString("")));
        this.textView = findViewById(ResourceUtil.getIdentifier(context, StringUtils.xorDecode(""), ResourceUtil.decodeString("")));
        this.textView.setVisibility(View.VISIBLE);
        // Color.parseColor throws IllegalArgumentException if the resource string is not a color
        // such as "#RRGGBB".
        this.textView.setTextColor(Color.parseColor(this.textColor));
        this.textView.setText(this.texts[this.currentIndex]);
        // A TextView set to marquee ellipsizing only scrolls while selected.
        this.textView.setSelected(true);
    }

    public void showFirstText() {
        // Skipped when the view was released, or when it or any ancestor is hidden or detached;
        // the old text then stays.
        if (this.textView == null || !this.textView.isShown()) {
            return;
        }
        this.currentIndex = 0;
        this.textView.setText(this.texts[0]);
    }

    public void nextText() {
        if (this.textView == null || !this.textView.isShown()) {
            return;
        }
        this.currentIndex++;
        // Wrap around to the first text after the last one
        if (this.currentIndex == this.texts.length) {
            this.currentIndex = 0;
        }
        this.textView.setText(this.texts[this.currentIndex]);
    }

    /**
     * Leaves currentIndex unchanged, so a following nextText continues from the array position,
     * not from this text.
     */
    public void setText(String text) {
        if (this.textView == null || !this.textView.isShown()) {
            return;
        }
        this.textView.setText(text);
    }

    /**
     * After this, every text method returns early; the view itself stays in its parent.
     */
    public void release() {
        this.textView = null;
        this.containerFrame = null;
    }

    public void setTextVisible(boolean show) {
        if (this.textView != null) {
            int visibility = View.VISIBLE;
            if (!show) {
                // INVISIBLE keeps the text's space in the layout, unlike GONE.
                visibility = View.INVISIBLE;
            }
            this.textView.setVisibility(visibility);
        }
    }
}
