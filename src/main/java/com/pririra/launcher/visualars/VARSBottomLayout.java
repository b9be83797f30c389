package com.pririra.launcher.visualars;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririra.util.ResourceUtil;

import app.launch.StringUtils;

public class VARSBottomLayout extends LinearLayout {
    private static final int BAR_HEIGHT = 30;
    private int currentIndex = 0;
    private FrameLayout containerFrame;
    private LinearLayout innerLayout;
    private String[] texts;
    private TextView textView;
    private String textColor;

    public VARSBottomLayout(Context context) {
        super(context);
        int id = ResourceUtil.getIdentifier(context, ResourceUtil.decodeString(""), StringUtils.xorDecode(""));
        this.texts = context.getResources().getStringArray(id);
        int colorId = ResourceUtil.getIdentifier(context, ResourceUtil.decodeString(""), StringUtils.xorDecode(""));
        this.textColor = context.getResources().getString(colorId);
        int topbar_width = ((WindowManager) context.getSystemService(ResourceUtil.decodeString(""))).getDefaultDisplay().getWidth();
        setLayoutParams(new LinearLayout.LayoutParams(topbar_width, BAR_HEIGHT));
        this.containerFrame = (FrameLayout) LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, StringUtils.xorDecode(""), ResourceUtil.decodeString("")), this, false);
        addView(this.containerFrame);
        this.innerLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context, StringUtils.xorDecode(""), ResourceUtil.decodeString("")));
        this.textView = (TextView) findViewById(ResourceUtil.getIdentifier(context, StringUtils.xorDecode(""), ResourceUtil.decodeString("")));
        this.textView.setVisibility(0);
        this.textView.setTextColor(Color.parseColor(this.textColor));
        this.textView.setText(this.texts[this.currentIndex]);
        this.textView.setSelected(true);
    }

    public void showFirstText() {
        TextView current = this.textView;
        if (current == null || !current.isShown()) {
            return;
        }
        this.currentIndex = 0;
        this.textView.setText(this.texts[0]);
    }

    public void nextText() {
        TextView current = this.textView;
        if (current == null || !current.isShown()) {
            return;
        }
        this.currentIndex++;
        // Wrap around to the first text after the last one
        if (this.currentIndex == this.texts.length) {
            this.currentIndex = 0;
        }
        this.textView.setText(this.texts[this.currentIndex]);
    }

    public void setText(String text) {
        TextView current = this.textView;
        if (current == null || !current.isShown()) {
            return;
        }
        this.textView.setText(text);
    }

    public void release() {
        this.textView = null;
        this.containerFrame = null;
    }

    public void setTextVisible(boolean show) {
        TextView current = this.textView;
        if (current != null) {
            int i = 0;
            if (!show) {
                i = 4;
            }
            current.setVisibility(i);
        }
    }
}
