package obtator.jutils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * A number of utility methods for dealing with text and text fields.
 * 
 */
public class TextUtils {

	/**
	 * Utility method to convert a string array, with <key> = <value> entries
	 * into a properties object.
	 * 
	 * @param args
	 *            The arguments to convert into properties entries.
	 * @param unknownArgPrefix
	 *            The prefix used to uniquely name properties that couldn't be
	 *            parsed.
	 * @return The properties object with key=value arguments for each entry.
	 */
	public static final Properties toProperties(String[] args,
			String unknownArgPrefix) {
		Properties properties = new Properties();
		// Unparsed arguments are numbered from 1. For example, {"a=1", "flag", "b="} with prefix
		// "arg" gives a=1, arg1=flag, arg2=b=.
		int count = 1;
		for (String arg : args) {
			String[] pair = splitKeyValue(arg);
			if (pair != null) {
				// A repeated key keeps the last value given.
				properties.setProperty(pair[0], pair[1]);
			} else {
				properties.setProperty(unknownArgPrefix + count++, arg);
			}
		}
		return properties;
	}

	private static String[] splitKeyValue(String arg) {
		// The split is at the first '=', so the value may itself contain '='. An '=' as the last
		// character counts as unparsed.
		if (arg.indexOf('=') == -1 || arg.indexOf('=') + 1 >= arg.length()) {
			return null;
		}
		String[] tokens = new String[2];
		tokens[0] = arg.substring(0, arg.indexOf('=')).trim();
		tokens[1] = arg.substring(arg.indexOf('=') + 1).trim();
		return tokens;
	}

	/**
	 * Splits a string into its non-empty tokens, trimming the whitespace around
	 * each one.
	 * 
	 * @param s
	 *            the string to split.
	 * @param delimiter
	 *            the delimiter characters.
	 * @return a list of the strings split, or null if the string is empty.
	 */
	public static List<String> split(String s, String delimiter) {
		return splitWithOptions(s, delimiter, true, false);
	}

	/**
	 * Splits a string, with trim and maximum token options. With maximum
	 * tokenizing the original delimiters are kept where they existed.
	 * 
	 * @param s
	 *            the string to split.
	 * @param delimiter
	 *            the delimiter pattern.
	 * @param isTrim
	 *            true if the whitespace around each item should be trimmed.
	 * @param isMax
	 *            if maximum tokenizing should be attempted, keeping the
	 *            delimiters in the result.
	 * @return a list of the strings split, or null if the string is empty.
	 */
	public static List<String> splitWithOptions(String s, String delimiter,
			boolean isTrim, boolean isMax) {
		List<String> tokens = null;

		if (AppFlags.isNotEmpty(s)) {
			tokens = new ArrayList<String>();
			if (!isMax) {
				// StringTokenizer treats each character of delimiter as a separate delimiter.
				StringTokenizer tok = new StringTokenizer(s, delimiter);
				while (tok.hasMoreTokens()) {
					// Tokens are trimmed here whatever isTrim says, and blank tokens are dropped.
					String str = tok.nextToken().trim();
					if (AppFlags.isNotEmpty(str)) {
						tokens.add(isTrim ? str.trim() : str);
					}
				}

				return tokens;
			}

			// tokens is still null here if the emptiness check failed, and is returned as null.
			if (s.equals(delimiter)) {
				tokens.add((isTrim ? s.trim() : s));
			} else if (s.contains(delimiter)) {
				// The delimiter is quoted for useDelimiter, so it is matched literally, as contains,
				// equals and endsWith compare it.
				Scanner scan = new Scanner(s).useDelimiter(Pattern.quote(delimiter));

				while (scan.hasNext()) {
					String str = scan.next();
					if (AppFlags.isNotEmpty(str)) {
						tokens.add((isTrim ? str.trim() : str));
						// A delimiter follows each kept token, except the last one when s does not
						// end with it. "a,,b" gives [a, ",", b] and ",a," gives [a, ","].
						if (scan.hasNext()) {
							tokens.add(delimiter);
						} else if (s.endsWith(delimiter)) {
							tokens.add(delimiter);
						}
					}
				}

				scan.close();
			} else {
				tokens.add((isTrim ? s.trim() : s));
			}
		}

		return tokens;
	}

	/**
	 * Adds a trailing separator to the item, if it doesn't yet exist.
	 * 
	 * @param s
	 *            the item to check.
	 * @return The String with the trailing separator appended.
	 */
	public static String withTrailingSeparator(String s) {
		if (s != null) {
			if (!s.endsWith(File.separator)) {
				return s + File.separator;
			}
		}

		return s;
	}

	/**
	 * Trims all leading and tailing occurrences of the specified character from
	 * the string.
	 * 
	 * @param tr
	 *            The character to trim.
	 * @param str
	 *            The character sequence to trim the character from.
	 * @return The char sequence with leading and trailing characters removed.
	 */
	public static String trimChar(char tr, String str) {
		if (str != null) {
			int st = 0;
			int strLen = str.length();

			while ((st < strLen) && (str.charAt(st) == tr)) {
				st++;
			}

			// The st < strLen guard stops this loop from rescanning characters removed by the
			// first one. An all-tr string gives "".
			while ((st < strLen) && (str.charAt(strLen - 1) == tr)) {
				strLen--;
			}

			return (st > 0) || (strLen < str.length()) ? str.substring(st,
					strLen) : str;
		}

		return str;
	}

	/**
	 * Joins an array by appending the items with the specified separator.
	 * Leading and trailing separators are removed from each item, so that no
	 * separators are doubled. Null items are skipped.
	 * 
	 * @param separator
	 *            The separator to append between list elements.
	 * @param list
	 *            The list of elements of the array.
	 * @return The separated list.
	 */
	public static String join(char separator, String... list) {
		StringBuilder sb = new StringBuilder();
		if (list != null && list.length > 0) {
			for (String item : list) {
				if (item != null) {
					// An item made only of separators adds nothing, so no separator follows it.
					// join('/', "/", "b") gives "b".
					if (sb.length() > 0) {
						sb.append(separator);
					}
					// For example, join('/', "a/", null, "/b") gives "a/b".
					sb.append(trimChar(separator, item));
				}
			}
		}
		return sb.toString();
	}

	public static <R> String concatenate(R... strs) {
		// A single argument goes through String.valueOf, so a single null gives "null".
		if (strs != null && strs.length == 1) return String.valueOf(strs[0]);
		return buildString(strs).toString();
	}

	public static <R> StringBuilder buildString(R... strs) {
		return toBuilder(Arrays.asList(strs));
	}

	public static <R> void appendAll(StringBuilder sb, R... content) {
		appendEach(sb, Arrays.asList(content));
	}

	public static <R> StringBuilder toBuilder(Iterable<R> content) {
		StringBuilder sb = new StringBuilder();
		appendEach(sb, content);
		return sb;
	}

	public static <R> void appendEach(StringBuilder sb, Iterable<R> content) {
		for (R content0 : content) {
			sb.append(content0);
		}
	}

	/**
	 * Insert the specified string before the file extension.
	 * 
	 * @param filename
	 *            The filename to append.
	 * @param str
	 *            The string to append.
	 * @return The filename with the string appended before the file extension.
	 */
	public static String insertBeforeExtension(String filename, String str) {
		// The last period anywhere counts, including one in a directory name. ("report.txt", "v2")
		// gives "report_v2.txt", and ("report", "v2") gives "reportv2" with no underscore.
		int lastPeriod = filename.lastIndexOf(".");
		if (lastPeriod != -1) {
			return new StringBuilder(filename.substring(0, lastPeriod))
					.append("_").append(str)
					.append(filename.substring(lastPeriod)).toString();
		} else {
			return filename + str;
		}
	}

}
