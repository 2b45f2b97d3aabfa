/*
 * Implements the string-based attribute API. A name like "posix:permissions,owner" is split into
 * view and names and checked against the view's known names. Reads are answered from bulk
 * attribute reads through AttributeProvider, and writes are forwarded to the matching view setter
 * through AttributeViewProvider. basic, posix and dos include all basic attributes, while owner
 * stands alone.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.CryptoPath;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.LinkOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

@CryptoFileSystemScoped
public class AttributeByNameProvider {

	/**
	 * Basic attribute names with their getters; the posix and dos maps add to this set.
	 */
	private static final Map<String, Function<BasicFileAttributes, Object>> BASIC = Map.of(
			"lastModifiedTime", BasicFileAttributes::lastModifiedTime,
			"lastAccessTime", BasicFileAttributes::lastAccessTime,
			"creationTime", BasicFileAttributes::creationTime,
			"size", BasicFileAttributes::size,
			"isRegularFile", BasicFileAttributes::isRegularFile,
			"isDirectory", BasicFileAttributes::isDirectory,
			"isSymbolicLink", BasicFileAttributes::isSymbolicLink,
			"isOther", BasicFileAttributes::isOther,
			"fileKey", BasicFileAttributes::fileKey);
	private static final Map<String, Function<PosixFileAttributes, Object>> POSIX = Map.of(
			"owner", PosixFileAttributes::owner,
			"permissions", PosixFileAttributes::permissions,
			"group", PosixFileAttributes::group);
	private static final Map<String, Function<DosFileAttributes, Object>> DOS = Map.of(
			"readonly", DosFileAttributes::isReadOnly,
			"hidden", DosFileAttributes::isHidden,
			"archive", DosFileAttributes::isArchive,
			"system", DosFileAttributes::isSystem);

	private final AttributeProvider attributeProvider;
	private final AttributeViewProvider attributeViewProvider;

	@Inject
	AttributeByNameProvider(AttributeProvider attributeProvider, AttributeViewProvider attributeViewProvider) {
		this.attributeProvider = attributeProvider;
		this.attributeViewProvider = attributeViewProvider;
	}

	public Map<String, Object> readAttributes(CryptoPath cleartextPath, String attributes, LinkOption... options) throws IOException {
		String[] viewAndNames = split(attributes);
		// Validates the view name first, so an unknown view fails with
		// UnsupportedOperationException before any disk access.
		Set<String> names = names(viewAndNames[0]);
		// Reads every attribute of the view in one call and then picks the requested ones; owner
		// asks its view directly.
		Map<String, Object> all = switch (viewAndNames[0]) {
			case "posix" -> all(attributeProvider.readAttributes(cleartextPath, PosixFileAttributes.class, options), POSIX);
			case "dos" -> all(attributeProvider.readAttributes(cleartextPath, DosFileAttributes.class, options), DOS);
			case "owner" -> Map.of("owner", view(cleartextPath, FileOwnerAttributeView.class, options).getOwner());
			// Only basic reaches here, since names rejected every other view.
			default -> all(attributeProvider.readAttributes(cleartextPath, BasicFileAttributes.class, options), Map.of());
		};
		// A lone * returns every attribute of the view; "*,size" is rejected because * is not a
		// known name.
		if (viewAndNames[1].equals("*")) {
			return all;
		}
		Map<String, Object> result = new HashMap<>();
		for (String name : viewAndNames[1].split(",")) {
			// Example: "dos:hidden,size" yields hidden and size, while "basic:owner" fails since
			// owner is not a basic name.
			if (!names.contains(name)) {
				throw new IllegalArgumentException("Unknown attribute: " + name);
			}
			result.put(name, all.get(name));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public void setAttribute(CryptoPath cleartextPath, String attribute, Object value, LinkOption... options) throws IOException {
		String[] viewAndName = split(attribute);
		// Checks that the name belongs to the view, so "basic:permissions" fails here even though
		// a posix setter exists.
		if (!names(viewAndName[0]).contains(viewAndName[1])) {
			throw new IllegalArgumentException("Unknown attribute: " + attribute);
		}
		PosixFileAttributeView posix = view(cleartextPath, PosixFileAttributeView.class, options);
		DosFileAttributeView dos = view(cleartextPath, DosFileAttributeView.class, options);
		switch (viewAndName[1]) {
			// Times are set through the posix view for every view; null arguments leave the other
			// two times unchanged, per BasicFileAttributeView.setTimes.
			case "lastModifiedTime" -> posix.setTimes((FileTime) value, null, null);
			case "lastAccessTime" -> posix.setTimes(null, (FileTime) value, null);
			case "creationTime" -> posix.setTimes(null, null, (FileTime) value);
			// Values are cast without checks, so a value of the wrong type fails with
			// ClassCastException.
			case "owner" -> posix.setOwner((UserPrincipal) value);
			case "permissions" -> posix.setPermissions((Set<PosixFilePermission>) value);
			case "group" -> posix.setGroup((GroupPrincipal) value);
			case "readonly" -> dos.setReadOnly((Boolean) value);
			case "hidden" -> dos.setHidden((Boolean) value);
			case "archive" -> dos.setArchive((Boolean) value);
			case "system" -> dos.setSystem((Boolean) value);
			// Reached for size, the is* flags and fileKey, which are read-only.
			default -> throw new IllegalArgumentException("Attribute not settable: " + attribute);
		}
	}

	private <V extends FileAttributeView> V view(CryptoPath cleartextPath, Class<V> type, LinkOption... options) {
		return attributeViewProvider.getAttributeView(cleartextPath, type, options);
	}

	/**
	 * Entries from more would override basic ones, but the key sets do not overlap.
	 */
	private static <A extends BasicFileAttributes> Map<String, Object> all(A attrs, Map<String, Function<A, Object>> more) {
		Map<String, Object> all = new HashMap<>();
		BASIC.forEach((name, getter) -> all.put(name, getter.apply(attrs)));
		more.forEach((name, getter) -> all.put(name, getter.apply(attrs)));
		return all;
	}

	private static String[] split(String attributes) {
		int colon = attributes.indexOf(':');
		// Without a colon, indexOf gives -1, so substring starts at 0 and "size" becomes {basic,
		// size}.
		return new String[] {colon < 0 ? "basic" : attributes.substring(0, colon), attributes.substring(colon + 1)};
	}

	private static Set<String> names(String view) {
		Set<String> names = new HashSet<>(BASIC.keySet());
		switch (view) {
			case "basic" -> {}
			case "posix" -> names.addAll(POSIX.keySet());
			case "dos" -> names.addAll(DOS.keySet());
			// owner replaces the basic names entirely, so "owner:size" is unknown.
			case "owner" -> names = Set.of("owner");
			default -> throw new UnsupportedOperationException("Unsupported attribute view: " + view);
		}
		return names;
	}
}
