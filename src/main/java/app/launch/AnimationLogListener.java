/*
 * Logs a debug line when an animation starts, ends or is cancelled, passing two decoded strings to
 * PririraLog.d; repeats are ignored.
 */
package app.launch;

import android.animation.Animator;

import com.pririra.util.PririraLog;

public final class AnimationLogListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {

        // Each callback decodes its tag and message at call time, so no state is kept between
        // calls.
        PririraLog.d(StringDecoder.decode(""),
                PrefsStore.decodeXor(""));
    }

    @Override
    public void onAnimationStart(Animator animator) {
        PririraLog.d(StringDecoder.decode(""),
                PrefsStore.decodeXor(""));

    }

    @Override
    public void onAnimationEnd(Animator animator) {

        PririraLog.d(StringDecoder.decode(""),
                PrefsStore.decodeXor(""));
    }
}
