/*
 * Stateless class with a single static string helper; needs no instance.
 */
package app.launch;

public final class RequestBuilder {
    /** Hidden text stays hidden: the argument is handed back unchanged. */
    public static String decodeText(String text) {
        return text;
    }
}
