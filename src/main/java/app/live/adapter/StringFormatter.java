package app.live.adapter;

/**
 * String-building helpers (StringBuilder chains shared by several callers).
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    /** prefix, the number, suffix. */
    public static String format(int n, String prefix, String suffix) {
        return prefix + n + suffix;
    }

    /** Appends the number and the tail to sb and returns the whole text. */
    public static String formatMillis(StringBuilder sb, long v, String tail) {
        return sb.append(v).append(tail).toString();
    }

    /** The two texts joined. */
    public static String format(String a, String b) {
        return a + b;
    }

    /** The url ending with the separator: added only when it is not already there. */
    public static String ensureSeparator(String url, String sep) {
        return url.endsWith(sep) ? url : url + sep;
    }

    /** A cache file's name: the item's id and the suffix. */
    public static String buildFileName(String itemId, String suffix) {
        return itemId + suffix;
    }

    /** A builder starting with the base folder, for the caller to append the rest of the path. */
    public static StringBuilder cachePath(String base) {
        return new StringBuilder(base);
    }

    /** date, separator, url. */
    public static String formatKey(String date, String sep, String url) {
        return date + sep + url;
    }

    /** Appends the text and the number to sb and returns the whole text. */
    public static String appendQuery(StringBuilder sb, String text, int n) {
        return sb.append(text).append(n).toString();
    }

    /** Appends both texts to sb and returns the whole text. */
    public static String appendTo(StringBuilder sb, String b, String c) {
        return sb.append(b).append(c).toString();
    }

    /** A builder holding the three texts, for the caller to go on appending. */
    public static StringBuilder concat3(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
