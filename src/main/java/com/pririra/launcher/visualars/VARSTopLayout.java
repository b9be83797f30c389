/*
 * A horizontal control bar holding an icon, a seek bar and an action button, inflated from a
 * resource layout and sized to the display width. The seek listener and the click listener receive
 * this layout. sendMessage and sendMessageWithData forward to whatever Handler setHandler
 * installed, using the MSG_ codes, and drop the message when none is set. updateIcons and
 * setControlsVisible show or hide the icon and seek bar together and swap the button image.
 * release clears every reference, so those two methods then do nothing, and setProgressFraction
 * must not be called after it.
 */
package com.pririra.launcher.visualars;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pririra.util.ResourceUtil;

import app.launch.BackgroundTask;
import app.launch.PrefStore;
import app.launch.TopLayoutClickListener;
import app.launch.VarsSeekListener;

public class VARSTopLayout extends LinearLayout {
    /**
     * Raw pixels, not density-scaled.
     */
    private static final int BAR_HEIGHT = 84;
    /**
     * Message codes for the installed Handler, which must dispatch on these what values.
     */
    public static final int MSG_CLOSE = 40003;
    public static final int MSG_PROGRESS = 40001;
    public static final int MSG_VISIBILITY = 40002;
    private ImageButton actionButton;
    private Context context;
    private ImageView iconView;
    private Handler handler;
    private FrameLayout rootLayout;
    private SeekBar seekBar;

    public VARSTopLayout(Context context) {
        super(context);
        this.context = context;
        // Width is read once at construction; later display changes do not resize the bar.
        int width = ((WindowManager) context.getSystemService(PrefStore.xorDecode(""))).getDefaultDisplay().getWidth();
        setLayoutParams(new LinearLayout.LayoutParams(width, BAR_HEIGHT));
        this.rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, BackgroundTask.unscramble(""), PrefStore.xorDecode("")), this, false);
        addView(this.rootLayout);
        this.iconView = findViewById(ResourceUtil.getIdentifier(context, BackgroundTask.unscramble(""), PrefStore.xorDecode("")));
        this.iconView.setVisibility(View.VISIBLE);
        this.seekBar = findViewById(ResourceUtil.getIdentifier(context, BackgroundTask.unscramble(""), PrefStore.xorDecode("")));
        this.seekBar.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setSplitTrack exists from Android 5; false draws the track unbroken under the thumb
            // instead of leaving a gap around it.
            this.seekBar.setSplitTrack(false);
        }
        // Both listeners are given this layout instance.
        this.seekBar.setOnSeekBarChangeListener(new VarsSeekListener(this));
        this.actionButton = findViewById(ResourceUtil.getIdentifier(context, BackgroundTask.unscramble(""), PrefStore.xorDecode("")));
        this.actionButton.setImageResource(ResourceUtil.getIdentifier(context, BackgroundTask.unscramble(""), PrefStore.xorDecode("")));
        this.actionButton.setOnClickListener(new TopLayoutClickListener(this));
    }

    public void release() {
        // With the handler cleared, postMessage drops any further messages.
        this.handler = null;
        this.context = null;
        this.iconView = null;
        this.seekBar = null;
        this.actionButton = null;
        this.rootLayout = null;
    }

    /**
     * Needs all three views, so it does nothing after release. Icon and seek bar share one
     * visibility, while the button only swaps its image and stays visible in both states.
     */
    public void updateIcons(boolean isRecording) {
        int visibility;
        int drawableId;
        if (this.iconView != null && this.seekBar != null && this.actionButton != null) {
            if (isRecording) {
                visibility = View.VISIBLE;
                drawableId = ResourceUtil.getIdentifier(this.context, PrefStore.xorDecode(""), BackgroundTask.unscramble(""));
            } else {
                visibility = View.INVISIBLE;
                drawableId = ResourceUtil.getIdentifier(this.context, PrefStore.xorDecode(""), BackgroundTask.unscramble(""));
            }
            this.iconView.setVisibility(visibility);
            this.seekBar.setVisibility(visibility);
            this.actionButton.setImageResource(drawableId);
        }
    }

    /**
     * Unlike updateIcons, this also hides the action button, so nothing in the bar stays tappable
     * when show is false.
     */
    public void setControlsVisible(boolean show) {
        int visibility;
        int drawableId;
        if (this.iconView != null && this.seekBar != null && this.actionButton != null) {
            if (show) {
                visibility = View.VISIBLE;
                drawableId = ResourceUtil.getIdentifier(this.context, BackgroundTask.unscramble(""), PrefStore.xorDecode(""));
            } else {
                visibility = View.INVISIBLE;
                drawableId = ResourceUtil.getIdentifier(this.context, BackgroundTask.unscramble(""), PrefStore.xorDecode(""));
            }
            this.iconView.setVisibility(visibility);
            this.seekBar.setVisibility(visibility);
            this.actionButton.setImageResource(drawableId);
            this.actionButton.setVisibility(visibility);
        }
    }

    /**
     * Static helper that reaches the private posting path; a null layout throws
     * NullPointerException.
     */
    public static void sendMessage(VARSTopLayout layout, int messageId) {
        layout.postEmptyMessage(messageId);
    }

    public static void sendMessageWithData(VARSTopLayout layout, int messageId, Object obj) {
        layout.postMessage(messageId, obj);
    }

    private void postMessage(int messageId, Object obj) {
        Handler target = this.handler;
        if (target != null) {
            // Message.obtain takes a pooled message with target, what and obj set. sendMessage
            // queues it on the handler's looper, so it is handled later on that thread, not inside
            // this call.
            Message msg = Message.obtain(target, messageId, obj);
            target.sendMessage(msg);
        }
    }

    private void postEmptyMessage(int messageId) {
        // Sends the code with a null obj.
        postMessage(messageId, null);
    }

    public void setProgressFraction(float fraction) {
        // A fraction from 0 to 1 maps to 0 to 100; with the SeekBar default max of 100, 0.425
        // gives 42, since the cast truncates. seekBar is not null-checked, so this must not be
        // called after release.
        this.seekBar.setProgress((int) (fraction * 100.0f));
    }

    /**
     * Passing null, or never calling this, makes every send helper drop its message.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
