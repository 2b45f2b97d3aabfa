package org.ixrato.cryptofs.dir;

import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptolib.api.CryptoException;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Inject;
import javax.inject.Named;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

@DirectoryStreamScoped
class C9rDecryptor {

	// a run of base64url characters long enough to hold an encrypted name; a conflict suffix like " (1)" falls outside
	private static final Pattern CIPHERTEXT = Pattern.compile("[A-Za-z0-9_-]{20,}={0,2}");

	private final Cryptor cryptor;
	private final byte[] dirId;

	@Inject
	C9rDecryptor(Cryptor cryptor, @Named("dirId") String dirId) {
		this.cryptor = cryptor;
		this.dirId = dirId.getBytes(UTF_8);
	}

	Stream<Node> process(Node node) {
		String name = node.fullCiphertextFileName;
		Matcher m = CIPHERTEXT.matcher(name.substring(0, name.length() - Constants.CIPHERTEXT_FILE_SUFFIX.length()));
		while (m.find()) {
			try {
				node.cleartextName = cryptor.fileNameCryptor().decryptFilename(m.group(), dirId);
				node.extractedCiphertext = m.group();
				return Stream.of(node);
			} catch (CryptoException | IllegalArgumentException e) {
				// not a name of this directory, try the next run
			}
		}
		return Stream.empty();
	}
}
