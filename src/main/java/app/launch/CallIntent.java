/*
 * Wraps one intent and, on parseIntent, copies two of its string extras into fields for later
 * reading.
 */
package app.launch;

import android.content.Intent;

/** The title and description that an SDK payload carries for the overlay's notification. */
public final class CallIntent {
    private final Intent intent;
    private String title;
    private String description;

    public CallIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Call before the getters: until then, and always for a null intent, both fields stay null. A
     * missing extra also leaves its own field null.
     */
    public void parseIntent() {
        if (intent == null) {
            return;
        }
        title = intent.getStringExtra(CallbackHolder.unscramble(""));
        description = intent.getStringExtra(PrefsStore.decodeXor(""));
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
