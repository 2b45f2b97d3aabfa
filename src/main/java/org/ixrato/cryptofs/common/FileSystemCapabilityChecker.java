/*
 * Probes a directory for the access a vault needs, reporting a lack as MissingCapabilityException,
 * a FileSystemException carrying the path. Read access means a directory stream opens and its
 * first entry can be requested. Write access means a temp directory can be created inside it and
 * then deleted.
 */
package org.ixrato.cryptofs.common;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileSystemCapabilityChecker {

	@Inject
	public FileSystemCapabilityChecker() {
	}

	public void assertAllCapabilities(Path path) throws MissingCapabilityException {
		assertReadAccess(path);
		assertWriteAccess(path);
	}

	public void assertReadAccess(Path path) throws MissingCapabilityException {
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(path)) {
			// Requesting the first entry starts the listing, so failures raised only during
			// iteration, such as DirectoryIteratorException, are caught as well.
			ds.iterator().hasNext();
		} catch (IOException | RuntimeException e) {
			throw new MissingCapabilityException(path, "read access");
		}
	}

	public void assertWriteAccess(Path path) throws MissingCapabilityException {
		try {
			Files.delete(Files.createTempDirectory(path, "write-check"));
		} catch (IOException | RuntimeException e) {
			throw new MissingCapabilityException(path, "write access");
		}
	}

	public static class MissingCapabilityException extends FileSystemException {

		public MissingCapabilityException(Path path, String capability) {
			// Reason reads, for example, "missing capability: write access"; there is no other
			// file.
			super(path.toString(), null, "missing capability: " + capability);
		}
	}
}
