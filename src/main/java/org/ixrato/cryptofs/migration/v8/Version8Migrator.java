/*
 * Upgrades a version 7 vault to 8. It writes a new vault config file: a token naming the masterkey
 * file and carrying the default shortening threshold, built with the loaded key's bytes. It then
 * rewrites the masterkey file.
 */
package org.ixrato.cryptofs.migration.v8;

import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptolib.api.Masterkey;
import org.ixrato.cryptolib.api.MasterkeyFileAccess;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.Normalizer;

public class Version8Migrator implements Migrator {

	private final SecureRandom csprng;

	@Inject
	Version8Migrator(SecureRandom csprng) {
		this.csprng = csprng;
	}

	@Override
	public void migrate(Path vaultRoot, String vaultConfigFilename, String masterkeyFilename, CharSequence passphrase) throws IOException {
		Path masterkeyFile = vaultRoot.resolve(masterkeyFilename);
		String normalized = Normalizer.normalize(passphrase, Normalizer.Form.NFC);
		MasterkeyFileAccess access = new MasterkeyFileAccess(csprng);
		try (Masterkey key = access.load(masterkeyFile, normalized)) {
			// The token's key id is masterkeyfile: followed by the masterkey file name, and it is
			// built from key.getEncoded().
			String token = VaultConfig.createNew().shorteningThreshold(Constants.DEFAULT_SHORTENING_THRESHOLD).build().toToken("masterkeyfile:" + masterkeyFilename, key.getEncoded());
			Files.writeString(vaultRoot.resolve(vaultConfigFilename), token);
			// Once the config file exists, Migrators reads the version from it rather than from
			// the masterkey file, so the 999 written here does not drive further migration.
			access.persist(key, masterkeyFile, normalized, 999);
		}
	}
}
