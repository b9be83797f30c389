/*
 * Reads and writes the SDK's app id, server, agreement flag, title and description in one private
 * preferences file. LauncherLinker makes a new instance each time, and all instances see the same
 * file.
 */
package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's settings, kept in its own SharedPreferences file. */
public final class ConfigStore {
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_SERVER = "server";
    private static final String KEY_AGREEMENT = "service_agreement";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";

    private final SharedPreferences preferences;

    public ConfigStore(Context context) {
        // The file name follows the package, e.g. package a.b uses "a.b_pririra", so it stays
        // apart from the app's own preference files.
        preferences = context.getSharedPreferences(context.getPackageName() + "_pririra", Context.MODE_PRIVATE);
    }

    public String getAppId() {
        // Every getter returns null when its key was never written.
        return preferences.getString(KEY_APP_ID, null);
    }

    public String getServer() {
        return preferences.getString(KEY_SERVER, null);
    }

    public void setSdk(String appId, String server) {
        // Both keys go in one edit; apply() updates memory at once and writes to disk in the
        // background.
        preferences.edit().putString(KEY_APP_ID, appId).putString(KEY_SERVER, server).apply();
    }

    public void setServiceAgreed(boolean agreed) {
        preferences.edit().putBoolean(KEY_AGREEMENT, agreed).apply();
    }

    public String getTitle() {
        return preferences.getString(KEY_TITLE, null);
    }

    public String getDescription() {
        return preferences.getString(KEY_DESCRIPTION, null);
    }
}
