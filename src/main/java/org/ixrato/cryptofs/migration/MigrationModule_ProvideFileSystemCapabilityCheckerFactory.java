/*
 * Supplies a FileSystemCapabilityChecker to the migration code: get() forwards to the static
 * method, which asks MigrationModule for the checker and rejects null. The empty scope metadata
 * marks the binding as unscoped, and this class stores only the module, so each get() returns
 * whatever the module method yields on that call.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MigrationModule_ProvideFileSystemCapabilityCheckerFactory implements Factory<FileSystemCapabilityChecker> {
  private final MigrationModule module;

  public MigrationModule_ProvideFileSystemCapabilityCheckerFactory(MigrationModule module) {
    this.module = module;
  }

  @Override
  public FileSystemCapabilityChecker get() {
    return provideFileSystemCapabilityChecker(module);
  }

  public static MigrationModule_ProvideFileSystemCapabilityCheckerFactory create(
      MigrationModule module) {
    return new MigrationModule_ProvideFileSystemCapabilityCheckerFactory(module);
  }

  public static FileSystemCapabilityChecker provideFileSystemCapabilityChecker(
      MigrationModule instance) {
    // A null from the module ends in a NullPointerException here instead of reaching Migrators.
    return Preconditions.checkNotNullFromProvides(instance.provideFileSystemCapabilityChecker());
  }
}
