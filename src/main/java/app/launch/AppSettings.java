/*
 * Two run modes that IntentParams picks: DEFAULT when no layer setting came, WITH_EXTRA otherwise.
 */
package app.launch;

/** How the web voice layout was asked to run. */
public enum AppSettings {
    DEFAULT,
    WITH_EXTRA
}
