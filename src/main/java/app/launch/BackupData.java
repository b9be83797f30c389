package app.launch;

import android.webkit.WebChromeClient;

/** The web voice page's chrome client. */
public class BackupData extends WebChromeClient {
}
