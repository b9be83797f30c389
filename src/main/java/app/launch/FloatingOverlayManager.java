/*
 * Logs a held service's URL and height through PririraLog; a null holder is ignored, and nothing
 * is drawn.
 */
package app.launch;

import com.pririra.util.PririraLog;

/** Where the web voice layout reports the service it can restore. */
public final class FloatingOverlayManager {

    public static void showRestoreView(ConfigHolder holder) {
        if (holder != null) {
            PririraLog.d(StringDecoder.decode(""), holder.getState().toString());
        }
    }
}
