/*
 * Maps cleartext vault paths to ciphertext locations under the data directory.
 * getCiphertextFilePath encrypts the last name together with the parent's directory id, appends
 * the ciphertext suffix and shortens overlong results. getCiphertextDir turns a directory path
 * into its id and content folder. The two call each other up to the root, and
 * getCiphertextFileType probes the resulting node for a directory, symlink or file marker.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.LinkOption.NOFOLLOW_LINKS;
import static org.ixrato.cryptofs.common.Constants.CIPHERTEXT_FILE_SUFFIX;
import static org.ixrato.cryptofs.common.Constants.DATA_DIR_NAME;
import static org.ixrato.cryptofs.common.Constants.ROOT_DIR_ID;

@CryptoFileSystemScoped
public class CryptoPathMapper {

	private final Path dataRoot;
	private final Cryptor cryptor;
	private final DirectoryIdProvider dirIdProvider;
	private final LongFileNameProvider longFileNameProvider;
	private final VaultConfig vaultConfig;

	@Inject
	CryptoPathMapper(Path pathToVault, Cryptor cryptor, DirectoryIdProvider dirIdProvider, LongFileNameProvider longFileNameProvider, VaultConfig vaultConfig) {
		this.dataRoot = pathToVault.resolve(DATA_DIR_NAME);
		this.cryptor = cryptor;
		this.dirIdProvider = dirIdProvider;
		this.longFileNameProvider = longFileNameProvider;
		this.vaultConfig = vaultConfig;
	}

	public CiphertextFileType getCiphertextFileType(CryptoPath cleartextPath) throws IOException {
		CryptoPath path = cleartextPath.toAbsolutePath().normalize();
		// The root has no ciphertext node of its own, so it is reported as a directory without
		// touching the disk.
		if (path.getNameCount() == 0) {
			return CiphertextFileType.DIRECTORY;
		}
		CiphertextFilePath node = getCiphertextFilePath(path);
		// Checks run in the order directory, symlink, file, so a node holding both a dir file and
		// a symlink file counts as a directory.
		if (Files.exists(node.getDirFilePath(), NOFOLLOW_LINKS)) {
			return CiphertextFileType.DIRECTORY;
		} else if (Files.exists(node.getSymlinkFilePath(), NOFOLLOW_LINKS)) {
			return CiphertextFileType.SYMLINK;
		} else if (node.isShortened() ? Files.exists(node.getFilePath(), NOFOLLOW_LINKS) : Files.isRegularFile(node.getRawPath(), NOFOLLOW_LINKS)) {
			return CiphertextFileType.FILE;
		}
		// Reached when none of the three markers exists.
		throw new NoSuchFileException(cleartextPath.toString());
	}

	public CiphertextFilePath getCiphertextFilePath(CryptoPath cleartextPath) throws IOException {
		CryptoPath path = cleartextPath.toAbsolutePath().normalize();
		CryptoPath parent = path.getParent();
		// After normalizing, only the root lacks a parent.
		if (parent == null) {
			throw new IllegalArgumentException("The root has no ciphertext node");
		}
		// Recurses through getCiphertextFilePath for each ancestor, so /a/b/c reads the dir files
		// of /a/b and /a, each cached after its first load.
		String dirId = getCiphertextDir(parent).dirId();
		// The parent's id, as UTF-8 bytes, is passed with the cleartext name to the file name
		// cryptor.
		String encName = cryptor.fileNameCryptor().encryptFilename(path.getFileName().toString(), dirId.getBytes(UTF_8));
		Path c9rPath = contentFolder(dirId).resolve(encName + CIPHERTEXT_FILE_SUFFIX);
		// The compared length includes the suffix: with a threshold of 220, a 221-character name
		// is deflated into a hashed sibling, while exactly 220 stays as is.
		if (c9rPath.getFileName().toString().length() > vaultConfig.getShorteningThreshold()) {
			LongFileNameProvider.DeflatedFileName deflated = longFileNameProvider.deflate(c9rPath);
			return new CiphertextFilePath(deflated.c9sPath, deflated);
		}
		return new CiphertextFilePath(c9rPath, null);
	}

	public CiphertextDirectory getCiphertextDir(CryptoPath cleartextPath) throws IOException {
		CryptoPath path = cleartextPath.toAbsolutePath().normalize();
		if (path.getNameCount() == 0) {
			return new CiphertextDirectory(ROOT_DIR_ID, contentFolder(ROOT_DIR_ID));
		}
		try {
			String dirId = dirIdProvider.load(getCiphertextFilePath(path).getDirFilePath());
			return new CiphertextDirectory(dirId, contentFolder(dirId));
		} catch (FileSystemException e) {
			throw new NoSuchFileException(cleartextPath.toString());
		}
	}

	/**
	 * Starts from a dir file path rather than a cleartext path and returns that directory's
	 * content folder.
	 */
	public Path resolveDirectory(Path dirFilePath) throws IOException {
		return contentFolder(dirIdProvider.load(dirFilePath));
	}

	private Path contentFolder(String dirId) {
		String hash = cryptor.fileNameCryptor().hashDirectoryId(dirId);
		// The hashed id is split after two characters, so a hash ABCDEF maps to dataRoot/AB/CDEF.
		return dataRoot.resolve(hash.substring(0, 2)).resolve(hash.substring(2));
	}

	/**
	 * Pairs a directory id with its content folder; the root uses ROOT_DIR_ID and has no dir file.
	 */
	public record CiphertextDirectory(String dirId, Path path) {
	}
}
