/*
 * Forwards seek bar changes made by the user as MSG_PROGRESS, carrying the raw progress value.
 */
package app.launch;

import android.widget.SeekBar;

import com.pririra.launcher.visualars.VARSTopLayout;

/** Passes the user's moves of the top bar's seek bar on as progress. */
public final class VarsSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final VARSTopLayout layout;

    public VarsSeekListener(VARSTopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code are skipped, so progress set programmatically is not sent back as a
        // user move. SecurityGate then turns a value of e.g. 30 into 0.3.
        if (fromUser) {
            VARSTopLayout.sendMessageWithData(layout, VARSTopLayout.MSG_PROGRESS, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
