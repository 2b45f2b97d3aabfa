/*
 * Caches directory ids by dir file path in front of DirectoryIdLoader, so each dir file is read
 * once. delete and move must be called when dir files are removed or renamed; otherwise the cache
 * keeps returning ids for paths that have changed.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@CryptoFileSystemScoped
public class DirectoryIdProvider {

	private final DirectoryIdLoader loader;
	private final Map<Path, String> ids = new ConcurrentHashMap<>();

	@Inject
	DirectoryIdProvider(DirectoryIdLoader loader) {
		this.loader = loader;
	}

	public String load(Path dirFilePath) throws IOException {
		try {
			return ids.computeIfAbsent(dirFilePath, p -> {
				try {
					return loader.load(p);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
		} catch (UncheckedIOException e) {
			// Unwraps the IOException tunneled out of the lambda; a failed load leaves no entry,
			// so the next call retries the read.
			throw e.getCause();
		}
	}

	public void delete(Path dirFilePath) {
		ids.remove(dirFilePath);
	}

	public void move(Path srcDirFilePath, Path dstDirFilePath) {
		String id = ids.remove(srcDirFilePath);
		if (id != null) {
			ids.put(dstDirFilePath, id);
		}
	}
}
