package org.ixrato.cryptofs.migration.api;

import org.ixrato.cryptolib.api.InvalidPassphraseException;

import java.io.IOException;
import java.nio.file.Path;

public interface Migrator {

	void migrate(Path vaultRoot, String vaultConfigFilename, String masterkeyFilename, CharSequence passphrase) throws InvalidPassphraseException, IOException;
}
