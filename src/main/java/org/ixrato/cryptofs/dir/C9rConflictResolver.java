/*
 * Handles .c9r entries whose name is more than the extracted ciphertext plus suffix. If the
 * canonical name is free, the entry is renamed to it. If an entry with that name has the same
 * content, this one is deleted and dropped. Otherwise it is renamed to the cleartext "base
 * (i).ext" with the lowest free i, encrypted with this directory's id. A renamed entry comes back
 * as a new node with its new path and names.
 */
package org.ixrato.cryptofs.dir;

import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Inject;
import javax.inject.Named;
import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.ixrato.cryptofs.common.Constants.CIPHERTEXT_FILE_SUFFIX;
import static org.ixrato.cryptofs.common.Constants.DIR_FILE_NAME;
import static org.ixrato.cryptofs.common.Constants.SYMLINK_FILE_NAME;

@DirectoryStreamScoped
class C9rConflictResolver {

	private final Cryptor cryptor;
	/**
	 * The directory id as UTF-8, used to encrypt new names so they decrypt in this directory.
	 */
	private final byte[] dirId;
	private final int maxCiphertextNameLength;

	@Inject
	C9rConflictResolver(Cryptor cryptor, @Named("dirId") String dirId, VaultConfig vaultConfig) {
		this.cryptor = cryptor;
		this.dirId = dirId.getBytes(UTF_8);
		// Longest encrypted name allowed before the suffix; a threshold of 220 gives 216.
		this.maxCiphertextNameLength = vaultConfig.getShorteningThreshold() - CIPHERTEXT_FILE_SUFFIX.length();
	}

	Stream<Node> process(Node node) {
		// Already canonical, such as "X.c9r" with extracted ciphertext "X", so it passes
		// unchanged.
		if (node.fullCiphertextFileName.equals(node.extractedCiphertext + CIPHERTEXT_FILE_SUFFIX)) {
			return Stream.of(node);
		}
		try {
			// A null from resolve means the duplicate was deleted, and ofNullable turns it into an
			// empty stream. The checked IOException cannot leave a stream function, so it is
			// wrapped.
			return Stream.ofNullable(resolve(node));
		} catch (IOException e) {
			throw new DirectoryIteratorException(e);
		}
	}

	private Node resolve(Node conflicting) throws IOException {
		Path canonical = conflicting.ciphertextPath.resolveSibling(conflicting.extractedCiphertext + CIPHERTEXT_FILE_SUFFIX);
		if (Files.notExists(canonical, LinkOption.NOFOLLOW_LINKS)) {
			return move(conflicting, conflicting.extractedCiphertext, conflicting.cleartextName);
		} else if (sameContent(conflicting.ciphertextPath, canonical)) {
			// Deletes only the conflicting entry, with everything beneath it.
			CiphertextDirectoryDeleter.deleteRecursively(conflicting.ciphertextPath);
			return null;
		}
		String name = conflicting.cleartextName;
		// Splits at the last dot past the first character: "a.tar.gz" gives "a.tar" and ".gz",
		// while ".hidden" stays whole as the base.
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; ; i++) {
			String newName, encName;
			// While the encrypted candidate is too long, the base loses its last code point and
			// the same i is retried, until it fits or the base is empty. For example, "report
			// (1).txt" is followed by "repor (1).txt".
			while ((encName = encrypt(newName = base + " (" + i + ")" + ext)).length() > maxCiphertextNameLength && !base.isEmpty()) {
				base = base.substring(0, base.offsetByCodePoints(base.length(), -1));
			}
			// The first i whose encrypted name has no sibling is taken.
			if (Files.notExists(conflicting.ciphertextPath.resolveSibling(encName + CIPHERTEXT_FILE_SUFFIX), LinkOption.NOFOLLOW_LINKS)) {
				return move(conflicting, encName, newName);
			}
		}
	}

	private String encrypt(String cleartextName) {
		return cryptor.fileNameCryptor().encryptFilename(cleartextName, dirId);
	}

	private static Node move(Node node, String encName, String cleartextName) throws IOException {
		// Without REPLACE_EXISTING, the move fails if the target appeared in the meantime.
		Path target = Files.move(node.ciphertextPath, node.ciphertextPath.resolveSibling(encName + CIPHERTEXT_FILE_SUFFIX));
		Node moved = new Node(target);
		moved.extractedCiphertext = encName;
		moved.cleartextName = cleartextName;
		return moved;
	}

	/**
	 * Two directories count as equal if their dir.c9r files match or their symlink.c9r files
	 * match. Otherwise both paths must be regular files with identical bytes.
	 */
	private static boolean sameContent(Path a, Path b) throws IOException {
		if (Files.isDirectory(a, LinkOption.NOFOLLOW_LINKS) && Files.isDirectory(b, LinkOption.NOFOLLOW_LINKS)) {
			return sameFile(a.resolve(DIR_FILE_NAME), b.resolve(DIR_FILE_NAME)) || sameFile(a.resolve(SYMLINK_FILE_NAME), b.resolve(SYMLINK_FILE_NAME));
		}
		return sameFile(a, b);
	}

	private static boolean sameFile(Path a, Path b) throws IOException {
		return Files.isRegularFile(a, LinkOption.NOFOLLOW_LINKS) && Files.isRegularFile(b, LinkOption.NOFOLLOW_LINKS) && Files.mismatch(a, b) == -1;
	}
}
