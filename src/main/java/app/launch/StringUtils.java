/*
 * Static string checks plus a pass-through helper.
 */
package app.launch;

public final class StringUtils {
    /**
     * True for null, "" or "   ", false for " a "; trim drops only characters up to U+0020.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Hidden text stays hidden: the argument is handed back unchanged. */
    public static String xorDecode(String text) {
        return text;
    }
}
