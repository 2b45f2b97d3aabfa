/*
 * Finds a vault's format version and upgrades it step by step until it reaches
 * Constants.VAULT_VERSION. The version comes from the vault config file if that file exists, and
 * from the masterkey file otherwise. migrate reads the version again after every step and picks
 * the migrator for version v as the map entry at Migration.values()[v - 5]. Each step must
 * therefore raise the stored version, or the loop repeats the same step.
 */
package org.ixrato.cryptofs.migration;

import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptofs.migration.api.NoApplicableMigratorException;
import org.ixrato.cryptolib.api.MasterkeyFileAccess;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Map;

public class Migrators {

	private final Map<Migration, Migrator> migrators;
	private final FileSystemCapabilityChecker fsCapabilityChecker;

	@Inject
	Migrators(Map<Migration, Migrator> migrators, FileSystemCapabilityChecker fsCapabilityChecker) {
		this.migrators = migrators;
		this.fsCapabilityChecker = fsCapabilityChecker;
	}

	/**
	 * Builds a new Dagger graph with a new SecureRandom on every call.
	 */
	public static Migrators get() {
		return DaggerMigrationComponent.builder().csprng(new SecureRandom()).build().migrators();
	}

	public boolean needsMigration(Path pathToVault, String vaultConfigFilename, String masterkeyFilename) throws IOException {
		return vaultVersion(pathToVault, vaultConfigFilename, masterkeyFilename) < Constants.VAULT_VERSION;
	}

	public void migrate(Path pathToVault, String vaultConfigFilename, String masterkeyFilename, CharSequence passphrase) throws IOException {
		// Runs before the loop, so the capability check happens before any migrator touches the
		// vault.
		fsCapabilityChecker.assertAllCapabilities(pathToVault);
		int version;
		// The version is reread each round, so a vault at 5 runs FIVE_TO_SIX, then SIX_TO_SEVEN,
		// then SEVEN_TO_EIGHT, until the value read is no longer below VAULT_VERSION.
		while ((version = vaultVersion(pathToVault, vaultConfigFilename, masterkeyFilename)) < Constants.VAULT_VERSION) {
			if (version < 5) {
				throw new NoApplicableMigratorException("No migration from vault version " + version);
			}
			// Index version - 5 maps 5 to FIVE_TO_SIX (index 0), 6 to SIX_TO_SEVEN and 7 to
			// SEVEN_TO_EIGHT, so it depends on the enum order matching the source versions.
			migrators.get(Migration.values()[version - 5]).migrate(pathToVault, vaultConfigFilename, masterkeyFilename, passphrase);
		}
	}

	/**
	 * The config file wins when present; otherwise the version stored in the masterkey file is
	 * used. Neither reading needs the passphrase.
	 */
	private static int vaultVersion(Path pathToVault, String vaultConfigFilename, String masterkeyFilename) throws IOException {
		Path configFile = pathToVault.resolve(vaultConfigFilename);
		if (Files.exists(configFile)) {
			return VaultConfig.decode(Files.readString(configFile)).allegedVaultVersion();
		}
		return MasterkeyFileAccess.readAllegedVaultVersion(Files.readAllBytes(pathToVault.resolve(masterkeyFilename)));
	}
}
