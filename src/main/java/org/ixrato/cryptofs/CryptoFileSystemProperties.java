/*
 * Holds the immutable options for opening or initializing a vault: a required key loader, a set of
 * flags and the config file name. They are available through typed accessors and also as a
 * read-only Map, so they can be passed as the env map of FileSystems.newFileSystem. wrap() turns
 * such a map back into this type, and the private constructor is reached only through
 * Builder.build().
 */
package org.ixrato.cryptofs;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixrato.cryptolib.api.MasterkeyLoader;

public class CryptoFileSystemProperties extends AbstractMap<String, Object> {

	public static final String PROPERTY_KEYLOADER = "keyLoader";
	public static final String PROPERTY_FLAGS = "flags";
	public static final String PROPERTY_VAULTCONFIG_FILENAME = "vaultConfigFilename";

	public enum FileSystemFlags {
		READONLY
	}

	private final MasterkeyLoader keyLoader;
	private final Set<FileSystemFlags> flags;
	private final String vaultConfigFilename;
	private final Set<Entry<String, Object>> entries;

	/**
	 * Fails fast when the key loader is missing. The flags are copied so that later changes to the
	 * Builder do not affect this instance.
	 */
	private CryptoFileSystemProperties(Builder builder) {
		if (builder.keyLoader == null) {
			throw new IllegalArgumentException("keyLoader required");
		}
		this.keyLoader = builder.keyLoader;
		this.flags = Set.copyOf(builder.flags);
		this.vaultConfigFilename = builder.vaultConfigFilename;
		// Map.entry rejects null values, so a null config file name set through the Builder makes
		// construction throw NullPointerException. The three entries have distinct keys, so Set.of
		// accepts them.
		this.entries = Set.of(Map.entry(PROPERTY_KEYLOADER, keyLoader), Map.entry(PROPERTY_FLAGS, flags), Map.entry(PROPERTY_VAULTCONFIG_FILENAME, vaultConfigFilename));
	}

	public MasterkeyLoader keyLoader() {
		return keyLoader;
	}

	public boolean readonly() {
		return flags.contains(FileSystemFlags.READONLY);
	}

	public String vaultConfigFilename() {
		return vaultConfigFilename;
	}

	@Override
	public Set<Entry<String, Object>> entrySet() {
		return entries;
	}

	public static Builder cryptoFileSystemProperties() {
		return new Builder();
	}

	@SuppressWarnings("unchecked")
	public static CryptoFileSystemProperties wrap(Map<String, ?> properties) {
		// An instance of this class is returned as it is. Any other map is rebuilt from the three
		// known keys, and other keys are ignored.
		if (properties instanceof CryptoFileSystemProperties p) {
			return p;
		}
		Builder builder = new Builder();
		// A value of the wrong type throws ClassCastException. A missing value leaves keyLoader
		// null, so build() then throws IllegalArgumentException.
		builder.keyLoader = (MasterkeyLoader) properties.get(PROPERTY_KEYLOADER);
		if (properties.get(PROPERTY_FLAGS) instanceof Collection<?> flags) {
			// The cast is unchecked, but EnumSet checks element types on add, so a collection
			// containing non-flag elements fails here with ClassCastException.
			builder.flags.addAll((Collection<FileSystemFlags>) flags);
		}
		// A missing or non-String value keeps the Builder's default file name.
		if (properties.get(PROPERTY_VAULTCONFIG_FILENAME) instanceof String name) {
			builder.vaultConfigFilename = name;
		}
		return builder.build();
	}

	public static class Builder {

		private MasterkeyLoader keyLoader;
		private final Set<FileSystemFlags> flags = EnumSet.noneOf(FileSystemFlags.class);
		/**
		 * This default applies whenever no other name is set.
		 */
		private String vaultConfigFilename = "vault.ixrato";

		private Builder() {
		}

		public Builder withKeyLoader(MasterkeyLoader keyLoader) {
			this.keyLoader = keyLoader;
			return this;
		}

		/**
		 * Flags accumulate across calls, and duplicates collapse in the EnumSet. List.of throws
		 * NullPointerException on a null element.
		 */
		public Builder withFlags(FileSystemFlags... flags) {
			this.flags.addAll(List.of(flags));
			return this;
		}

		public Builder withVaultConfigFilename(String vaultConfigFilename) {
			this.vaultConfigFilename = vaultConfigFilename;
			return this;
		}

		public CryptoFileSystemProperties build() {
			return new CryptoFileSystemProperties(this);
		}
	}

}
