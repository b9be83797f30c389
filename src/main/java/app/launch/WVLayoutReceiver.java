/*
 * Releases the web voice layout on any broadcast it receives. The intent's content is ignored, so
 * the filter the receiver is registered with decides what closes the layout.
 */
package app.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.launcher.webvoice.WVLayout;

/** Closes the web voice layout when the SDK broadcasts its close action. */
public final class WVLayoutReceiver extends BroadcastReceiver {
    private final WVLayout layout;

    public WVLayoutReceiver(WVLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        layout.release();
    }
}
