/*
 * Reads one string extra from an intent and picks the run mode from it.
 */
package app.launch;

import android.content.Intent;

/** Reads the layer setting that a web voice intent may carry. */
public final class IntentParams {
    private final Intent intent;
    private String extra;

    public IntentParams(Intent intent) {
        this.intent = intent;
    }

    /**
     * A present extra, even an empty string, gives WITH_EXTRA; a null intent or an absent extra
     * gives DEFAULT. getExtra reflects the last parse.
     */
    public AppSettings parseIntent() {
        extra = intent == null ? null : intent.getStringExtra(StringDecoder.decode(""));
        return extra == null ? AppSettings.DEFAULT : AppSettings.WITH_EXTRA;
    }

    public String getExtra() {
        return extra;
    }
}
