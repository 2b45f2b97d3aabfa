/*
 * Shortens overlong ciphertext names and restores them. deflate replaces the name with the
 * URL-safe Base64 SHA-1 of it plus the deflated suffix, in the same folder, and keeps the long
 * name in the returned DeflatedFileName. persist writes that name into a file inside the shortened
 * folder, and inflate reads it back. Persisting requires a writable vault.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.ixrato.cryptofs.common.Constants.DEFLATED_FILE_SUFFIX;
import static org.ixrato.cryptofs.common.Constants.INFLATED_FILE_NAME;

@CryptoFileSystemScoped
public class LongFileNameProvider {

	private final ReadonlyFlag readonlyFlag;

	@Inject
	LongFileNameProvider(ReadonlyFlag readonlyFlag) {
		this.readonlyFlag = readonlyFlag;
	}

	public String inflate(Path c9sPath) throws IOException {
		return Files.readString(c9sPath.resolve(INFLATED_FILE_NAME), UTF_8);
	}

	public DeflatedFileName deflate(Path c9rPath) {
		String longName = c9rPath.getFileName().toString();
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(longName.getBytes(UTF_8));
			// The same long name always deflates to the same sibling path, so lookups need no
			// stored mapping.
			return new DeflatedFileName(c9rPath.resolveSibling(Base64.getUrlEncoder().encodeToString(hash) + DEFLATED_FILE_SUFFIX), longName);
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must support SHA-1, so this is not expected to occur.
			throw new IllegalStateException(e);
		}
	}

	public class DeflatedFileName {

		public final Path c9sPath;
		public final String longName;

		DeflatedFileName(Path c9sPath, String longName) {
			this.c9sPath = c9sPath;
			this.longName = longName;
		}

		public void persist() throws IOException {
			readonlyFlag.assertWritable();
			// The shortened node is a folder, and createDirectories accepts an existing one, so
			// persisting twice rewrites the name file.
			Files.createDirectories(c9sPath);
			Files.writeString(c9sPath.resolve(INFLATED_FILE_NAME), longName, UTF_8);
		}
	}
}
