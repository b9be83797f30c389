/*
 * One static string helper in a stateless class; no instance required.
 */
package app.launch;

public final class RootDetector {
    /** Hidden text stays hidden: the argument is handed back unchanged. */
    public static String unmaskStringAlt(String text) {
        return text;
    }
}
