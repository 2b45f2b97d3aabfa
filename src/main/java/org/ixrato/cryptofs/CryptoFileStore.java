/*
 * Presents the vault as one file store. The name, read-only state, space figures and
 * attribute-view support come from the store of the underlying storage when one is present.
 * Without that native store, it reports the fixed name, zero space and only the basic view. The
 * vault's read-only flag makes the store read-only even when the storage is writable.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.FileStoreAttributeView;
import java.nio.file.attribute.PosixFileAttributeView;
import java.util.Map;
import java.util.Optional;

@CryptoFileSystemScoped
public class CryptoFileStore extends FileStore {

	/**
	 * Views beyond basic that may be offered, each one only if the native store also supports it.
	 */
	private static final Map<String, Class<?>> VIEWS = Map.of("posix", PosixFileAttributeView.class, "dos", DosFileAttributeView.class, "owner", FileOwnerAttributeView.class);

	private final Optional<FileStore> nativeStore;
	private final ReadonlyFlag readonlyFlag;

	@Inject
	public CryptoFileStore(Optional<FileStore> nativeStore, ReadonlyFlag readonlyFlag) {
		this.nativeStore = nativeStore;
		this.readonlyFlag = readonlyFlag;
	}

	@Override
	public String name() {
		return nativeStore.map(FileStore::name).orElse("cryptofs");
	}

	@Override
	public String type() {
		return "cryptofs";
	}

	@Override
	public boolean isReadOnly() {
		// Either source makes the store read-only; a missing native store counts as writable.
		return readonlyFlag.isSet() || nativeStore.map(FileStore::isReadOnly).orElse(false);
	}

	@Override
	public long getTotalSpace() throws IOException {
		// Zero is returned for all three space figures when no native store was given.
		return nativeStore.isPresent() ? nativeStore.get().getTotalSpace() : 0;
	}

	@Override
	public long getUsableSpace() throws IOException {
		return nativeStore.isPresent() ? nativeStore.get().getUsableSpace() : 0;
	}

	@Override
	public long getUnallocatedSpace() throws IOException {
		return nativeStore.isPresent() ? nativeStore.get().getUnallocatedSpace() : 0;
	}

	@Override
	public boolean supportsFileAttributeView(Class<? extends FileAttributeView> type) {
		// && binds tighter than ||, so basic is always supported and each other view needs both a
		// VIEWS entry and native support; for example, FileOwnerAttributeView on a native store
		// without owner support gives false.
		return type == BasicFileAttributeView.class || VIEWS.containsValue(type) && nativeStore.map(s -> s.supportsFileAttributeView(type)).orElse(false);
	}

	@Override
	public boolean supportsFileAttributeView(String name) {
		return "basic".equals(name) || VIEWS.containsKey(name) && nativeStore.map(s -> s.supportsFileAttributeView(name)).orElse(false);
	}

	@Override
	public <V extends FileStoreAttributeView> V getFileStoreAttributeView(Class<V> type) {
		// No store-level views are offered, and getAttribute throws for every name.
		return null;
	}

	@Override
	public Object getAttribute(String attribute) {
		throw new UnsupportedOperationException(attribute);
	}
}
