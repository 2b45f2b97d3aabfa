/*
 * Implements the migration injection component. From a required random source it builds providers
 * for three version migrators, keys them by migration step in a map, and passes that map and a
 * file-system capability checker to Migrators. initialize creates every provider once, in
 * dependency order, and migrators() asks the last one for an instance. The builder checks that the
 * random source was set before building.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;
import dagger.internal.Preconditions;

import java.security.SecureRandom;
import java.util.Map;

import javax.inject.Provider;

import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptofs.migration.v6.Version6Migrator;
import org.ixrato.cryptofs.migration.v6.Version6Migrator_Factory;
import org.ixrato.cryptofs.migration.v7.Version7Migrator;
import org.ixrato.cryptofs.migration.v7.Version7Migrator_Factory;
import org.ixrato.cryptofs.migration.v8.Version8Migrator;
import org.ixrato.cryptofs.migration.v8.Version8Migrator_Factory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "cast"
})
final class DaggerMigrationComponent implements MigrationComponent {
  private final DaggerMigrationComponent migrationComponent = this;

  private Provider<SecureRandom> csprngProvider;

  private Provider<Version6Migrator> version6MigratorProvider;

  private Provider<Migrator> provideVersion6MigratorProvider;

  private Provider<Version7Migrator> version7MigratorProvider;

  private Provider<Migrator> provideVersion7MigratorProvider;

  private Provider<Version8Migrator> version8MigratorProvider;

  private Provider<Migrator> provideVersion8MigratorProvider;

  private Provider<Map<Migration, Migrator>> mapOfMigrationAndMigratorProvider;

  private Provider<FileSystemCapabilityChecker> provideFileSystemCapabilityCheckerProvider;

  private Provider<Migrators> migratorsProvider;

  // Reached only through the builder, which has already checked the random source.
  private DaggerMigrationComponent(MigrationModule migrationModuleParam, SecureRandom csprngParam) {

    initialize(migrationModuleParam, csprngParam);

  }

  public static MigrationComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final MigrationModule migrationModuleParam,
      final SecureRandom csprngParam) {
    // Wraps the given instance, so every request returns this same SecureRandom.
    this.csprngProvider = InstanceFactory.create(csprngParam);
    // Each version migrator takes the random source, so its provider is created after
    // csprngProvider.
    this.version6MigratorProvider = Version6Migrator_Factory.create(csprngProvider);
    // The module's provide method exposes each concrete migrator under the Migrator type for the
    // map below.
    this.provideVersion6MigratorProvider = MigrationModule_ProvideVersion6MigratorFactory.create(migrationModuleParam, version6MigratorProvider);
    this.version7MigratorProvider = Version7Migrator_Factory.create(csprngProvider);
    this.provideVersion7MigratorProvider = MigrationModule_ProvideVersion7MigratorFactory.create(migrationModuleParam, version7MigratorProvider);
    this.version8MigratorProvider = Version8Migrator_Factory.create(csprngProvider);
    this.provideVersion8MigratorProvider = MigrationModule_ProvideVersion8MigratorFactory.create(migrationModuleParam, version8MigratorProvider);
    // Keys each of the three migration steps to the provider of its migrator. The builder is sized
    // for exactly these three entries.
    this.mapOfMigrationAndMigratorProvider = MapFactory.<Migration, Migrator>builder(3).put(Migration.FIVE_TO_SIX, provideVersion6MigratorProvider).put(Migration.SIX_TO_SEVEN, provideVersion7MigratorProvider).put(Migration.SEVEN_TO_EIGHT, provideVersion8MigratorProvider).build();
    this.provideFileSystemCapabilityCheckerProvider = MigrationModule_ProvideFileSystemCapabilityCheckerFactory.create(migrationModuleParam);
    // Created last because it needs both the migrator map and the capability checker.
    this.migratorsProvider = Migrators_Factory.create(mapOfMigrationAndMigratorProvider, provideFileSystemCapabilityCheckerProvider);
  }

  @Override
  public Migrators migrators() {
    // Delegates to the provider that initialize built last.
    return migratorsProvider.get();
  }

  private static final class Builder implements MigrationComponent.Builder {
    private SecureRandom csprng;

    @Override
    public Builder csprng(SecureRandom csprng) {
      // Null is rejected here, so the check in build only catches a value that was never set.
      this.csprng = Preconditions.checkNotNull(csprng);
      return this;
    }

    @Override
    public MigrationComponent build() {
      Preconditions.checkBuilderRequirement(csprng, SecureRandom.class);
      // Each built component gets its own new module instance.
      return new DaggerMigrationComponent(new MigrationModule(), csprng);
    }
  }
}
