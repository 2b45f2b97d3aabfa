/*
 * Reads a directory's id from its dir file as UTF-8 text; the whole file is read first, then empty
 * files and files longer than MAX_DIR_FILE_LENGTH are rejected with an IOException.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.Constants;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

@CryptoFileSystemScoped
class DirectoryIdLoader {

	@Inject
	DirectoryIdLoader() {
	}

	String load(Path dirFilePath) throws IOException {
		byte[] bytes = Files.readAllBytes(dirFilePath);
		if (bytes.length == 0 || bytes.length > Constants.MAX_DIR_FILE_LENGTH) {
			throw new IOException("Invalid directory file " + dirFilePath + " of " + bytes.length + " bytes");
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
