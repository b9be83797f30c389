/*
 * Stateless static helper; the SDK's classes use its result as an extra key and as a service
 * action.
 */
package app.launch;

public final class CallbackHolder {
    /** Hidden text stays hidden: the argument is handed back unchanged. */
    public static String unscramble(String text) {
        return text;
    }
}
