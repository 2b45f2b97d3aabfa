/*
 * Supplies the Dagger bindings for migration: a capability checker and a map from each Migration
 * step to the migrator that performs it. Migrators looks up that map by step.
 */
package org.ixrato.cryptofs.migration;

import dagger.MapKey;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptofs.migration.v6.Version6Migrator;
import org.ixrato.cryptofs.migration.v7.Version7Migrator;
import org.ixrato.cryptofs.migration.v8.Version8Migrator;

@Module
class MigrationModule {

	/**
	 * Map key type: each provider below adds one entry keyed by a Migration constant, and a step
	 * with no provider is absent from the map.
	 */
	@MapKey
	@interface MigrationKey {
		Migration value();
	}

	@Provides
	FileSystemCapabilityChecker provideFileSystemCapabilityChecker() {
		return new FileSystemCapabilityChecker();
	}

	/**
	 * The key constant decides when this migrator runs: Migrators picks FIVE_TO_SIX for a vault
	 * whose version reads 5.
	 */
	@Provides
	@IntoMap
	@MigrationKey(Migration.FIVE_TO_SIX)
	Migrator provideVersion6Migrator(Version6Migrator migrator) {
		return migrator;
	}

	@Provides
	@IntoMap
	@MigrationKey(Migration.SIX_TO_SEVEN)
	Migrator provideVersion7Migrator(Version7Migrator migrator) {
		return migrator;
	}

	@Provides
	@IntoMap
	@MigrationKey(Migration.SEVEN_TO_EIGHT)
	Migrator provideVersion8Migrator(Version8Migrator migrator) {
		return migrator;
	}
}
