/*
 * Turns a tap on the top bar into a MSG_CLOSE message sent through the layout, which
 * SecurityGate's handler answers by ending the session.
 */
package app.launch;

import android.view.View;

import com.pririra.launcher.visualars.VARSTopLayout;

/** The top bar's button closes the session. */
public final class TopLayoutClickListener implements View.OnClickListener {
    private final VARSTopLayout layout;

    public TopLayoutClickListener(VARSTopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        VARSTopLayout.sendMessage(layout, VARSTopLayout.MSG_CLOSE);
    }
}
