/*
 * Pairs a page URL with a height percentage in an immutable State, which FloatingOverlayManager
 * logs through its toString.
 */
package app.launch;

/** A web voice service kept aside so that its page can be shown again. */
public final class ConfigHolder {
    private final State state;

    public ConfigHolder(String url, String heightPercent) {
        this.state = new State(url, heightPercent);
    }

    public State getState() {
        return state;
    }

    /** Hidden text stays hidden: the argument is handed back unchanged. */
    public static String unmaskString(String text) {
        return text;
    }

    /**
     * Both values stay strings; nothing here parses the percentage.
     */
    public static final class State {
        private final String url;
        private final String heightPercent;

        State(String url, String heightPercent) {
            this.url = url;
            this.heightPercent = heightPercent;
        }

        public String getUrl() {
            return url;
        }

        public String getHeightPercent() {
            return heightPercent;
        }

        @Override
        public String toString() {
            // Joins with one space, e.g. "u" and "40" give "u 40"; a null part prints as "null".
            return url + " " + heightPercent;
        }
    }
}
