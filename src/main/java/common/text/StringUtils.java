package common.text;

/**
 * String joining helpers used by the dialogs and list rows (plain concatenation, no separators added).
 */
public class StringUtils {

	public static String concat(String a, String b) {
		return builder(a).append(b).toString();
	}

	public static String concat(String a, String b, String c) {
		return builder(a).append(b).append(c).toString();
	}

	public static StringBuilder builder(String s) {
		return new StringBuilder().append(s);
	}

	public static String wrap(String prefix, String s, String suffix) {
		return concat(prefix, s, suffix);
	}

	public static String buildUrl(String host, String path) {
		return concat(host, path);
	}

	public static String padLeft(String pad, int value) {
		return builder(pad).append(value).toString();
	}
}
