/*
 * Supplies what an attribute subcomponent needs: the open handle for the ciphertext path, if one
 * exists, and a cleartext attributes object whose kind follows the kind of ciphertext attributes
 * read from disk.
 */
package org.ixrato.cryptofs.attr;

import dagger.Module;
import dagger.Provides;
import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Named;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Optional;

@Module
class AttributeModule {

	@Provides
	@AttributeScoped
	static Optional<OpenCryptoFile> provideOpenCryptoFile(OpenCryptoFiles openCryptoFiles, Path ciphertextPath) {
		return openCryptoFiles.get(ciphertextPath);
	}

	@Provides
	@AttributeScoped
	static BasicFileAttributes provideAttributes(@Named("ciphertext") BasicFileAttributes ciphertextAttributes, CiphertextFileType ciphertextFileType, Path ciphertextPath, Cryptor cryptor, Optional<OpenCryptoFile> openCryptoFile, CryptoFileSystemProperties fileSystemProperties) {
		// POSIX is tested before DOS, so attributes that implement both get the POSIX wrapper;
		// anything else falls back to the basic wrapper, which takes no file system properties.
		if (ciphertextAttributes instanceof PosixFileAttributes posix) {
			return new CryptoPosixFileAttributes(posix, ciphertextFileType, cryptor, openCryptoFile, fileSystemProperties);
		} else if (ciphertextAttributes instanceof DosFileAttributes dos) {
			return new CryptoDosFileAttributes(dos, ciphertextFileType, cryptor, openCryptoFile, fileSystemProperties);
		}
		return new CryptoBasicFileAttributes(ciphertextAttributes, ciphertextFileType, cryptor, openCryptoFile);
	}
}
