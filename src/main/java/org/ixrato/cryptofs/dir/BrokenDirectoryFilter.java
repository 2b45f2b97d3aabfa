/*
 * Keeps an entry unless it holds a regular dir.c9r whose mapped ciphertext directory is not a
 * directory, so broken directories stay out of listings. An IOException while resolving also drops
 * the entry.
 */
package org.ixrato.cryptofs.dir;

import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.common.Constants;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

@DirectoryStreamScoped
class BrokenDirectoryFilter {

	private final CryptoPathMapper mapper;

	@Inject
	BrokenDirectoryFilter(CryptoPathMapper mapper) {
		this.mapper = mapper;
	}

	Stream<Node> process(Node node) {
		Path dirFile = node.ciphertextPath.resolve(Constants.DIR_FILE_NAME);
		try {
			return !Files.isRegularFile(dirFile) || Files.isDirectory(mapper.resolveDirectory(dirFile)) ? Stream.of(node) : Stream.empty();
		} catch (IOException e) {
			return Stream.empty();
		}
	}
}
