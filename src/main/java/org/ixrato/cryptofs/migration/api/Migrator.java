/*
 * One migration step that rewrites a vault in place, given its root, file names and passphrase.
 */
package org.ixrato.cryptofs.migration.api;

import java.io.IOException;
import java.nio.file.Path;

public interface Migrator {

	void migrate(Path vaultRoot, String vaultConfigFilename, String masterkeyFilename, CharSequence passphrase) throws IOException;
}
