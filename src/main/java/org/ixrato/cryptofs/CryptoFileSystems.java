/*
 * Registry of open vault file systems, keyed by normalized absolute vault path. create() reads the
 * vault config, loads the key it names, verifies the config, checks file-system access and
 * confirms that the content root exists. It then builds a per-vault component and registers its
 * file system, failing if that vault is already open. get() looks up an open file system, and
 * remove() drops one. contentRoot() is also used by initialization, so both sides derive the same
 * root directory.
 */
package org.ixrato.cryptofs;

import static java.nio.charset.StandardCharsets.US_ASCII;

import java.io.IOException;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.CryptorProvider;
import org.ixrato.cryptolib.api.Masterkey;

@Singleton
class CryptoFileSystems {

	/**
	 * Keys are normalized, so different spellings of one vault path share a single entry.
	 */
	private final ConcurrentMap<Path, CryptoFileSystemImpl> fileSystems = new ConcurrentHashMap<>();
	private final Provider<CryptoFileSystemComponent.Builder> componentBuilderProvider;
	private final FileSystemCapabilityChecker capabilityChecker;
	private final SecureRandom csprng;

	@Inject
	public CryptoFileSystems(Provider<CryptoFileSystemComponent.Builder> componentBuilderProvider, FileSystemCapabilityChecker capabilityChecker, SecureRandom csprng) {
		this.componentBuilderProvider = componentBuilderProvider;
		this.capabilityChecker = capabilityChecker;
		this.csprng = csprng;
	}

	public CryptoFileSystemImpl create(CryptoFileSystemProvider provider, Path pathToVault, CryptoFileSystemProperties properties) throws IOException {
		Path vault = normalize(pathToVault);
		// The config is read before any key is loaded, because the unverified token names the key
		// id to load.
		String token = Files.readString(vault.resolve(properties.vaultConfigFilename()), US_ASCII);
		VaultConfig.UnverifiedVaultConfig unverified = VaultConfig.decode(token);
		// The masterkey is closed when this block ends, even on success. The cryptor is created
		// from it inside the block.
		try (Masterkey key = properties.keyLoader().loadKey(unverified.getKeyId())) {
			// Verification uses the loaded key bytes and the expected vault version. A failure
			// throws before any access check runs.
			VaultConfig config = unverified.verify(key.getEncoded(), Constants.VAULT_VERSION);
			capabilityChecker.assertReadAccess(vault);
			// Write access is checked only when the vault is not opened read-only.
			if (!properties.readonly()) {
				capabilityChecker.assertWriteAccess(vault);
			}
			Cryptor cryptor = CryptorProvider.provide(key, csprng);
			try {
				Path root = contentRoot(vault, cryptor);
				if (!Files.isDirectory(root)) {
					throw new NoSuchFileException(root.toString(), null, "Vault root folder missing");
				}
				// compute is atomic per key, so two concurrent opens of the same vault cannot both
				// register. The second one gets FileSystemAlreadyExistsException.
				return fileSystems.compute(vault, (p, existing) -> {
					if (existing != null) {
						throw new FileSystemAlreadyExistsException(vault.toString());
					}
					return componentBuilderProvider.get().cryptor(cryptor).vaultConfig(config).provider(provider).pathToVault(vault).properties(properties).build().cryptoFileSystem();
				});
			} catch (IOException | RuntimeException e) {
				cryptor.destroy();
				throw e;
			}
		}
	}

	static Path contentRoot(Path vault, Cryptor cryptor) {
		// The root directory id is hashed. The first two characters name a shard directory and the
		// rest name its child, so a hash ABCDEF gives vault/DATA_DIR_NAME/AB/CDEF. A hash shorter
		// than two characters would make substring throw.
		String hash = cryptor.fileNameCryptor().hashDirectoryId(Constants.ROOT_DIR_ID);
		return vault.resolve(Constants.DATA_DIR_NAME).resolve(hash.substring(0, 2)).resolve(hash.substring(2));
	}

	public CryptoFileSystemImpl get(Path pathToVault) {
		CryptoFileSystemImpl fs = fileSystems.get(normalize(pathToVault));
		if (fs == null) {
			throw new FileSystemNotFoundException("No open file system for " + pathToVault);
		}
		return fs;
	}

	public void remove(CryptoFileSystemImpl fs) {
		// The two-argument remove drops the entry only while it still maps to this instance, so a
		// late close cannot evict a newer file system for the same path. The key must match the
		// normalized path used in create().
		fileSystems.remove(fs.getPathToVault(), fs);
	}

	private static Path normalize(Path path) {
		return path.toAbsolutePath().normalize();
	}

}
