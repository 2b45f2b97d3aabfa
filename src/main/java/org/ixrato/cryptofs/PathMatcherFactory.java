/*
 * Builds PathMatchers from the syntax:pattern form. Glob patterns go through GlobToRegexConverter,
 * regex patterns are used as is, and the compiled pattern must match the whole string form of the
 * path.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import javax.inject.Singleton;
import java.nio.file.PathMatcher;
import java.util.regex.Pattern;

@Singleton
class PathMatcherFactory {

	private final GlobToRegexConverter globToRegexConverter;

	@Inject
	PathMatcherFactory(GlobToRegexConverter globToRegexConverter) {
		this.globToRegexConverter = globToRegexConverter;
	}

	PathMatcher pathMatcherFrom(String syntaxAndPattern) {
		// Splits at the first colon, so the pattern itself may contain colons: regex:a:b matches
		// the path a:b.
		int colon = syntaxAndPattern.indexOf(':');
		if (colon < 0) {
			throw new IllegalArgumentException("Expected syntax:pattern, got " + syntaxAndPattern);
		}
		String syntax = syntaxAndPattern.substring(0, colon);
		String pattern = syntaxAndPattern.substring(colon + 1);
		String regex;
		if (syntax.equalsIgnoreCase("glob")) {
			regex = globToRegexConverter.convert(pattern);
		} else if (syntax.equalsIgnoreCase("regex")) {
			regex = pattern;
		} else {
			throw new UnsupportedOperationException("Unsupported syntax " + syntax);
		}
		Pattern compiled = Pattern.compile(regex);
		return path -> compiled.matcher(path.toString()).matches();
	}
}
