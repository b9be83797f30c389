/*
 * A stateless class with one static string helper; no instance needed.
 */
package app.launch;

public final class TextHolder {
    /** Hidden text stays hidden: the argument is handed back unchanged. */
    public static String decodeXor(String text) {
        return text;
    }
}
