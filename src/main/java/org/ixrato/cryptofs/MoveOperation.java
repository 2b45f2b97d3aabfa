/*
 * Moves a cleartext path to another vault by copying it with attributes and without following
 * links, then deleting the source.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import javax.inject.Singleton;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static java.nio.file.LinkOption.NOFOLLOW_LINKS;
import static java.nio.file.StandardCopyOption.ATOMIC_MOVE;
import static java.nio.file.StandardCopyOption.COPY_ATTRIBUTES;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

@Singleton
class MoveOperation {

	private final CopyOperation copyOperation;

	@Inject
	MoveOperation(CopyOperation copyOperation) {
		this.copyOperation = copyOperation;
	}

	// between two vaults: copy, then delete the source
	void move(CryptoPath source, CryptoPath target, CopyOption... options) throws IOException {
		List<CopyOption> opts = Arrays.asList(options);
		// A copy followed by a delete can never be atomic, so ATOMIC_MOVE is refused up front.
		if (opts.contains(ATOMIC_MOVE)) {
			throw new AtomicMoveNotSupportedException(source.toString(), target.toString(), "Move between two vaults");
		}
		// A non-empty directory is refused before anything is copied, so no partial target is left
		// behind.
		if (Files.isDirectory(source, NOFOLLOW_LINKS)) {
			try (DirectoryStream<Path> children = Files.newDirectoryStream(source)) {
				if (children.iterator().hasNext()) {
					throw new DirectoryNotEmptyException(source.toString());
				}
			}
		}
		// Only REPLACE_EXISTING is taken from the caller; NOFOLLOW_LINKS and COPY_ATTRIBUTES are
		// always added, and other options are dropped.
		if (opts.contains(REPLACE_EXISTING)) {
			copyOperation.copy(source, target, NOFOLLOW_LINKS, COPY_ATTRIBUTES, REPLACE_EXISTING);
		} else {
			copyOperation.copy(source, target, NOFOLLOW_LINKS, COPY_ATTRIBUTES);
		}
		// If the copy throws, the source is kept; if this delete fails, the target copy remains as
		// well.
		Files.delete(source);
	}
}
