/*
 * Immutable Path for a vault's cleartext namespace: a list of name elements plus an absolute flag,
 * bound to one CryptoFileSystemImpl and its Symlinks instance. Most operations are pure list
 * manipulation and build new paths through with(), which keeps the same file system and Symlinks.
 * Only toRealPath touches storage. It resolves links through Symlinks and then asks the path
 * mapper for the file type. Paths from different file systems are never equal, and neither starts
 * with nor ends with the other.
 */
package org.ixrato.cryptofs;

import java.io.IOException;
import java.net.URI;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.ProviderMismatchException;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import static java.nio.file.LinkOption.NOFOLLOW_LINKS;
import static org.ixrato.cryptofs.common.Constants.SEPARATOR;

public class CryptoPath implements Path {

	private final CryptoFileSystemImpl fileSystem;
	private final Symlinks symlinks;
	private final List<String> elements;
	private final boolean absolute;

	public CryptoPath(CryptoFileSystemImpl fileSystem, Symlinks symlinks, List<String> elements, boolean absolute) {
		this.fileSystem = fileSystem;
		this.symlinks = symlinks;
		// The elements are copied so that later changes to the caller's list cannot alter the
		// path. List.copyOf rejects null elements.
		this.elements = List.copyOf(elements);
		this.absolute = absolute;
	}

	public static CryptoPath castToAbsolute(Path path) {
		// A relative path is taken relative to the root, because there is no other working
		// directory.
		return cast(path).toAbsolutePath();
	}

	private static CryptoPath cast(Path path) {
		if (path instanceof CryptoPath p) {
			return p;
		}
		throw new ProviderMismatchException("Not a cryptofs path: " + path);
	}

	private CryptoPath with(List<String> elements, boolean absolute) {
		return new CryptoPath(fileSystem, symlinks, elements, absolute);
	}

	@Override
	public CryptoFileSystemImpl getFileSystem() {
		return fileSystem;
	}

	@Override
	public boolean isAbsolute() {
		return absolute;
	}

	@Override
	public CryptoPath getRoot() {
		// The root is the absolute path with no elements. Relative paths have no root.
		return absolute ? with(List.of(), true) : null;
	}

	@Override
	public CryptoPath getFileName() {
		return elements.isEmpty() ? null : getName(elements.size() - 1);
	}

	@Override
	public CryptoPath getParent() {
		int n = elements.size();
		// An absolute single-element path has the root as parent, while a relative single-element
		// path has none. For example, absolute [a] gives the root, relative [a] gives null, and
		// [a, b] gives [a] with the same flag.
		return n == 0 || n == 1 && !absolute ? null : with(elements.subList(0, n - 1), absolute);
	}

	@Override
	public int getNameCount() {
		return elements.size();
	}

	@Override
	public CryptoPath getName(int index) {
		return subpath(index, index + 1);
	}

	@Override
	public CryptoPath subpath(int beginIndex, int endIndex) {
		if (beginIndex < 0 || endIndex > elements.size() || beginIndex >= endIndex) {
			throw new IllegalArgumentException("Invalid range " + beginIndex + ".." + endIndex);
		}
		// Subpaths are always relative, even when taken from an absolute path: subpath(1, 3) of
		// absolute [a, b, c] is relative [b, c].
		return with(elements.subList(beginIndex, endIndex), false);
	}

	@Override
	public boolean startsWith(Path other) {
		if (!(other instanceof CryptoPath o) || o.fileSystem != fileSystem || o.absolute != absolute || o.elements.size() > elements.size()) {
			return false;
		}
		// An empty relative prefix matches only an empty relative path. The root matches every
		// absolute path, because an empty sublist equals an empty list.
		return o.elements.isEmpty() && !absolute ? elements.isEmpty() : elements.subList(0, o.elements.size()).equals(o.elements);
	}

	@Override
	public boolean endsWith(Path other) {
		if (!(other instanceof CryptoPath o) || o.fileSystem != fileSystem) {
			return false;
		}
		int n = elements.size(), m = o.elements.size();
		// An absolute suffix must equal the whole path.
		if (o.absolute) {
			return absolute && o.elements.equals(elements);
		}
		// An empty relative suffix matches only an empty path. Otherwise the last m elements must
		// match, so absolute [a, b, c] ends with relative [b, c].
		return m <= n && (m > 0 || n == 0) && elements.subList(n - m, n).equals(o.elements);
	}

	@Override
	public CryptoPath normalize() {
		List<String> result = new ArrayList<>();
		for (String e : elements) {
			int last = result.size() - 1;
			// A ".." removes the previous element unless that element is itself a kept "..". Each
			// "." is dropped, and on absolute paths a ".." with nothing to remove is dropped too.
			// For example, relative [a, .., .., b] gives [.., b], and absolute [..] gives the
			// root.
			if (e.equals("..") && last >= 0 && !result.get(last).equals("..")) {
				result.remove(last);
			} else if (!e.equals(".") && !(e.equals("..") && absolute)) {
				result.add(e);
			}
		}
		return with(result, absolute);
	}

	@Override
	public CryptoPath resolve(Path other) {
		CryptoPath o = cast(other);
		// An absolute argument replaces this path entirely.
		if (o.absolute) {
			return o;
		}
		List<String> result = new ArrayList<>(elements);
		result.addAll(o.elements);
		return with(result, absolute);
	}

	@Override
	public CryptoPath resolve(String other) {
		return resolve(fileSystem.getPath(other));
	}

	@Override
	public CryptoPath relativize(Path other) {
		// Both sides are normalized, then the common leading elements are skipped, and each
		// remaining element of this path becomes "..". For example, absolute [a, b] relativized
		// against absolute [a, c, d] gives [.., c, d].
		CryptoPath a = normalize(), b = cast(other).normalize();
		int i = 0;
		while (i < a.elements.size() && i < b.elements.size() && a.elements.get(i).equals(b.elements.get(i))) {
			i++;
		}
		// A remaining ".." in this path cannot be undone by adding more "..", so it is rejected,
		// as is mixing an absolute path with a relative one.
		if (a.absolute != b.absolute || a.elements.subList(i, a.elements.size()).contains("..")) {
			throw new IllegalArgumentException("Can not relativize " + other + " against " + this);
		}
		List<String> result = new ArrayList<>(Collections.nCopies(a.elements.size() - i, ".."));
		result.addAll(b.elements.subList(i, b.elements.size()));
		return with(result, false);
	}

	@Override
	public URI toUri() {
		// create() always prefixes the inner path with a slash, so a relative path gives the same
		// URI as its absolute form.
		return CryptoFileSystemUri.create(fileSystem.getPathToVault(), elements.toArray(String[]::new));
	}

	@Override
	public CryptoPath toAbsolutePath() {
		return absolute ? this : with(elements, true);
	}

	@Override
	public CryptoPath toRealPath(LinkOption... options) throws IOException {
		// NOFOLLOW_LINKS selects resolveParent, and otherwise resolveRecursively is used. Both run
		// on the shared Symlinks instance.
		CryptoPath path = Arrays.asList(options).contains(NOFOLLOW_LINKS) ? symlinks.resolveParent(this) : symlinks.resolveRecursively(this);
		// The returned type is discarded, so only the call's side effects and exceptions matter
		// here.
		symlinks.cryptoPathMapper.getCiphertextFileType(path);
		return path;
	}

	@Override
	public WatchKey register(WatchService watcher, WatchEvent.Kind<?>[] events, WatchEvent.Modifier... modifiers) {
		throw new UnsupportedOperationException("Watching is not supported");
	}

	@Override
	public int compareTo(Path other) {
		// Paths are ordered by their string form. An argument that is not a CryptoPath throws
		// ClassCastException.
		return toString().compareTo(((CryptoPath) other).toString());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CryptoPath p && p.fileSystem == fileSystem && p.absolute == absolute && p.elements.equals(elements);
	}

	@Override
	public int hashCode() {
		// The file system is left out of the hash. This stays consistent with equals, because
		// equal paths also have equal elements and flag.
		return Objects.hash(elements, absolute);
	}

	@Override
	public String toString() {
		// Absolute paths begin with SEPARATOR, so the root renders as SEPARATOR alone and an empty
		// relative path renders as the empty string.
		return (absolute ? SEPARATOR : "") + String.join(SEPARATOR, elements);
	}
}
