/*
 * Translates a glob into a Java regex one character at a time. * stays within one path element, **
 * crosses separators, and ? matches one non-slash character. Brackets become classes intersected
 * with non-slash, braces become a non-capturing alternation that may not nest, and other
 * characters are escaped when special.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import javax.inject.Singleton;
import java.util.regex.PatternSyntaxException;

@Singleton
class GlobToRegexConverter {

	private static final String REGEX_SPECIALS = "\\^$.|?*+()[]{}&";

	@Inject
	GlobToRegexConverter() {
	}

	String convert(String glob) {
		StringBuilder regex = new StringBuilder();
		boolean inGroup = false;
		int len = glob.length();
		for (int i = 0; i < len; i++) {
			char c = glob.charAt(i);
			switch (c) {
				case '\\' -> {
					// A trailing backslash has nothing to escape and fails.
					if (++i == len) {
						throw new PatternSyntaxException("Nothing to escape", glob, i - 1);
					}
					regex.append(quote(glob.charAt(i)));
				}
				case '*' -> {
					if (i + 1 < len && glob.charAt(i + 1) == '*') {
						regex.append(".*");
						i++;
					} else {
						regex.append("[^/]*");
					}
				}
				case '?' -> regex.append("[^/]");
				case '[' -> {
					// [!a-c] becomes [[^/]&&[^a-c]]; inner characters are quoted, but '-' is not
					// special, so ranges still work.
					regex.append("[[^/]&&[");
					if (++i < len && glob.charAt(i) == '!') {
						regex.append('^');
						i++;
					}
					for (; i < len && glob.charAt(i) != ']'; i++) {
						regex.append(quote(glob.charAt(i)));
					}
					if (i == len) {
						throw new PatternSyntaxException("Missing ']'", glob, i);
					}
					regex.append("]]");
				}
				case '{' -> {
					if (inGroup) {
						throw new PatternSyntaxException("Nested groups", glob, i);
					}
					regex.append("(?:");
					inGroup = true;
				}
				case '}' -> {
					// A stray } outside a group is matched literally.
					regex.append(inGroup ? ")" : "\\}");
					inGroup = false;
				}
				case ',' -> regex.append(inGroup ? "|" : ",");
				default -> regex.append(quote(c));
			}
		}
		if (inGroup) {
			throw new PatternSyntaxException("Missing '}'", glob, len);
		}
		return regex.toString();
	}

	private static String quote(char c) {
		return REGEX_SPECIALS.indexOf(c) >= 0 ? "\\" + c : String.valueOf(c);
	}
}
