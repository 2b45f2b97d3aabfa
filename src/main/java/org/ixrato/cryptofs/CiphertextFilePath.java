/*
 * Holds the ciphertext location of one node and derives where its parts lie inside the vault. With
 * a deflated name attached, the node is a folder that holds its content in a fixed child file and
 * must also store its long name. Without one, the raw path is the content file itself.
 */
package org.ixrato.cryptofs;

import java.io.IOException;
import java.nio.file.Path;

import static org.ixrato.cryptofs.common.Constants.CONTENTS_FILE_NAME;
import static org.ixrato.cryptofs.common.Constants.DIR_FILE_NAME;
import static org.ixrato.cryptofs.common.Constants.INFLATED_FILE_NAME;
import static org.ixrato.cryptofs.common.Constants.SYMLINK_FILE_NAME;

public class CiphertextFilePath {

	private final Path path;
	private final LongFileNameProvider.DeflatedFileName deflatedFileName;

	CiphertextFilePath(Path path, LongFileNameProvider.DeflatedFileName deflatedFileName) {
		this.path = path;
		this.deflatedFileName = deflatedFileName;
	}

	public Path getRawPath() {
		return path;
	}

	public boolean isShortened() {
		return deflatedFileName != null;
	}

	public Path getFilePath() {
		// For a shortened node the content sits inside the node folder; for a plain node the raw
		// path is the file.
		return isShortened() ? path.resolve(CONTENTS_FILE_NAME) : path;
	}

	public Path getDirFilePath() {
		return path.resolve(DIR_FILE_NAME);
	}

	public Path getSymlinkFilePath() {
		return path.resolve(SYMLINK_FILE_NAME);
	}

	public Path getInflatedNamePath() {
		return path.resolve(INFLATED_FILE_NAME);
	}

	/**
	 * Does nothing for a node that is not shortened, so callers may call it without checking
	 * first.
	 */
	public void persistLongFileName() throws IOException {
		if (deflatedFileName != null) {
			deflatedFileName.persist();
		}
	}
}
