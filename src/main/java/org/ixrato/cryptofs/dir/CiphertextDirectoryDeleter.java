/*
 * Deletes a ciphertext directory only when its cleartext view is empty, taking along entries the
 * view does not show. A missing directory is ignored. If the view has any entry,
 * DirectoryNotEmptyException is thrown and nothing is deleted.
 */
package org.ixrato.cryptofs.dir;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.CryptoPath;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

@CryptoFileSystemScoped
public class CiphertextDirectoryDeleter {

	private final DirectoryStreamFactory directoryStreamFactory;

	@Inject
	public CiphertextDirectoryDeleter(DirectoryStreamFactory directoryStreamFactory) {
		this.directoryStreamFactory = directoryStreamFactory;
	}

	public void deleteCiphertextDirIncludingNonCiphertextFiles(Path ciphertextDir, CryptoPath cleartextDir) throws IOException {
		if (Files.notExists(ciphertextDir, LinkOption.NOFOLLOW_LINKS)) {
			return;
		}
		// Listing through the factory applies decryption and the processors, so only entries that
		// would appear in cleartext count.
		try (DirectoryStream<Path> stream = directoryStreamFactory.newDirectoryStream(cleartextDir, cleartextDir, p -> true)) {
			if (stream.iterator().hasNext()) {
				throw new DirectoryNotEmptyException(cleartextDir.toString());
			}
		}
		deleteRecursively(ciphertextDir);
	}

	static void deleteRecursively(Path path) throws IOException {
		try (Stream<Path> walk = Files.walk(path)) {
			// Reverse path order puts each child before its parent, so every directory is empty by
			// the time it is deleted.
			for (Path child : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(child);
			}
		}
	}
}
