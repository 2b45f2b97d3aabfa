/*
 * Turns a shortened .c9s entry into a node carrying its full encrypted name and its cleartext
 * name. The full name comes from LongFileNameProvider.inflate and is accepted only if it ends in
 * .c9r and deflating it gives this same path. Any IOException, CryptoException or
 * IllegalArgumentException drops the entry from the listing.
 */
package org.ixrato.cryptofs.dir;

import org.ixrato.cryptofs.LongFileNameProvider;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptolib.api.CryptoException;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Inject;
import javax.inject.Named;
import java.io.IOException;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

@DirectoryStreamScoped
class C9sInflator {

	private final LongFileNameProvider longFileNameProvider;
	private final Cryptor cryptor;
	private final byte[] dirId;

	@Inject
	C9sInflator(LongFileNameProvider longFileNameProvider, Cryptor cryptor, @Named("dirId") String dirId) {
		this.longFileNameProvider = longFileNameProvider;
		this.cryptor = cryptor;
		this.dirId = dirId.getBytes(UTF_8);
	}

	Stream<Node> process(Node node) {
		try {
			String fullName = longFileNameProvider.inflate(node.ciphertextPath);
			if (fullName.endsWith(Constants.CIPHERTEXT_FILE_SUFFIX) && longFileNameProvider.deflate(node.ciphertextPath.resolveSibling(fullName)).c9sPath.equals(node.ciphertextPath)) {
				// The suffix is stripped, so "ABC.c9r" becomes "ABC", which is decrypted with this
				// directory's id.
				node.extractedCiphertext = fullName.substring(0, fullName.length() - Constants.CIPHERTEXT_FILE_SUFFIX.length());
				node.cleartextName = cryptor.fileNameCryptor().decryptFilename(node.extractedCiphertext, dirId);
				return Stream.of(node);
			}
		} catch (IOException | CryptoException | IllegalArgumentException e) {
			// unreadable or foreign: not part of the cleartext view
		}
		return Stream.empty();
	}
}
