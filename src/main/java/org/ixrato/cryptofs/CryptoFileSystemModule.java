/*
 * Supplies, once per file-system scope, the native FileStore that holds the vault directory,
 * wrapped in an Optional.
 */
package org.ixrato.cryptofs;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

@Module
class CryptoFileSystemModule {

	@Provides
	@CryptoFileSystemScoped
	public Optional<FileStore> provideNativeFileStore(Path pathToVault) {
		try {
			return Optional.of(Files.getFileStore(pathToVault));
		} catch (IOException e) {
			// If the store lookup fails with an IOException, an empty Optional is returned instead
			// of an exception, so users of this binding must handle its absence.
			return Optional.empty();
		}
	}
}
