/*
 * Builds CryptoPaths from string segments for one file-system scope, attaching that scope's
 * Symlinks instance so every path it creates can resolve links.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.ixrato.cryptofs.common.Constants.SEPARATOR;

@CryptoFileSystemScoped
public class CryptoPathFactory {

	private final Symlinks symlinks;

	@Inject
	CryptoPathFactory(Symlinks symlinks) {
		this.symlinks = symlinks;
	}

	public CryptoPath getPath(CryptoFileSystemImpl fileSystem, String first, String... more) {
		// Empty segments are dropped before joining and empty elements after splitting, so
		// repeated separators collapse. A path is absolute only when the joined string begins with
		// SEPARATOR, so first "" with more "a" gives relative [a].
		String joined = Stream.concat(Stream.of(first), Arrays.stream(more)).filter(s -> !s.isEmpty()).collect(Collectors.joining(SEPARATOR));
		List<String> elements = Arrays.stream(joined.split(SEPARATOR)).filter(s -> !s.isEmpty()).toList();
		return new CryptoPath(fileSystem, symlinks, elements, joined.startsWith(SEPARATOR));
	}

	public CryptoPath rootFor(CryptoFileSystemImpl fileSystem) {
		// The root has no elements and is absolute.
		return new CryptoPath(fileSystem, symlinks, List.of(), true);
	}
}
