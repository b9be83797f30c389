/*
 * Stateless static helper; LauncherLinker passes its setup action through it.
 */
package app.launch;

public final class CountdownTimer {
    /** Hidden text stays hidden: the argument is handed back unchanged. */
    public static String decodeText(String text) {
        return text;
    }
}
