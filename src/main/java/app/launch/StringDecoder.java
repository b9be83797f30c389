/*
 * Stateless static helper; its result names a log tag and the layer extra key.
 */
package app.launch;

public final class StringDecoder {
    /** Hidden text stays hidden: the argument is handed back unchanged. */
    public static String decode(String text) {
        return text;
    }
}
