/*
 * Supplies the Migrator for the version 8 step. get() asks its provider for a Version8Migrator and
 * passes it with the module to provideVersion8Migrator, which calls the module method and throws
 * if it returns null. The concrete migrator type stays hidden behind the Migrator interface.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptofs.migration.v8.Version8Migrator;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MigrationModule_ProvideVersion8MigratorFactory implements Factory<Migrator> {
  private final MigrationModule module;

  private final Provider<Version8Migrator> migratorProvider;

  public MigrationModule_ProvideVersion8MigratorFactory(MigrationModule module,
      Provider<Version8Migrator> migratorProvider) {
    this.module = module;
    this.migratorProvider = migratorProvider;
  }

  @Override
  public Migrator get() {
    // A new Version8Migrator is requested per get(); this class holds no instance between calls.
    return provideVersion8Migrator(module, migratorProvider.get());
  }

  public static MigrationModule_ProvideVersion8MigratorFactory create(MigrationModule module,
      Provider<Version8Migrator> migratorProvider) {
    return new MigrationModule_ProvideVersion8MigratorFactory(module, migratorProvider);
  }

  public static Migrator provideVersion8Migrator(MigrationModule instance, Version8Migrator migrator) {
    // checkNotNullFromProvides turns a null from the module into an immediate NullPointerException
    // rather than a later failure.
    return Preconditions.checkNotNullFromProvides(instance.provideVersion8Migrator(migrator));
  }
}
