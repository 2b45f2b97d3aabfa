/*
 * Upgrades a version 5 vault to 6. It loads the masterkey with the passphrase exactly as given,
 * then rewrites the masterkey file under the NFC-normalized passphrase with version 6.
 */
package org.ixrato.cryptofs.migration.v6;

import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptolib.api.Masterkey;
import org.ixrato.cryptolib.api.MasterkeyFileAccess;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.Normalizer;

public class Version6Migrator implements Migrator {

	private final SecureRandom csprng;

	@Inject
	Version6Migrator(SecureRandom csprng) {
		this.csprng = csprng;
	}

	@Override
	public void migrate(Path vaultRoot, String vaultConfigFilename, String masterkeyFilename, CharSequence passphrase) throws IOException {
		Path masterkeyFile = vaultRoot.resolve(masterkeyFilename);
		MasterkeyFileAccess access = new MasterkeyFileAccess(csprng);
		try (Masterkey key = access.load(masterkeyFile, passphrase)) {
			// Loading uses the raw passphrase and persisting uses the normalized one, so later
			// steps load with the NFC form. The try block closes the key afterwards.
			access.persist(key, masterkeyFile, Normalizer.normalize(passphrase, Normalizer.Form.NFC), 6);
		}
	}
}
