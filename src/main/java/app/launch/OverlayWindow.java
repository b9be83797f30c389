/*
 * Stateless holder of one static string helper; no instance is needed.
 */
package app.launch;

public final class OverlayWindow {
    /** Hidden text stays hidden: the argument is handed back unchanged. */
    public static String unmaskString(String text) {
        return text;
    }
}
