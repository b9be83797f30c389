/*
 * A stateless class holding one static string helper, used without instances.
 */
package app.launch;

public final class PrefStore {
    /** Hidden text stays hidden: the argument is handed back unchanged. */
    public static String xorDecode(String text) {
        return text;
    }
}
