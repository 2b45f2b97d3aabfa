/*
 * Builds Migrators from a map of Migration keys to Migrator instances and a
 * FileSystemCapabilityChecker. get() resolves both providers, the map first, and passes the
 * results to newInstance, which calls the Migrators constructor. Neither value is kept between
 * calls, so each get() queries both providers again and returns a new Migrators.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Map;

import javax.inject.Provider;

import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptofs.migration.api.Migrator;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class Migrators_Factory implements Factory<Migrators> {
  // The whole map arrives through one provider; which Migration keys it contains is decided by the
  // bindings that feed it, not by this class.
  private final Provider<Map<Migration, Migrator>> migratorsProvider;

  private final Provider<FileSystemCapabilityChecker> fsCapabilityCheckerProvider;

  public Migrators_Factory(Provider<Map<Migration, Migrator>> migratorsProvider,
      Provider<FileSystemCapabilityChecker> fsCapabilityCheckerProvider) {
    this.migratorsProvider = migratorsProvider;
    this.fsCapabilityCheckerProvider = fsCapabilityCheckerProvider;
  }

  @Override
  public Migrators get() {
    // The map is resolved before the checker; an exception from either provider means no Migrators
    // is created.
    return newInstance(migratorsProvider.get(), fsCapabilityCheckerProvider.get());
  }

  public static Migrators_Factory create(Provider<Map<Migration, Migrator>> migratorsProvider,
      Provider<FileSystemCapabilityChecker> fsCapabilityCheckerProvider) {
    return new Migrators_Factory(migratorsProvider, fsCapabilityCheckerProvider);
  }

  public static Migrators newInstance(Map<Migration, Migrator> migrators,
      FileSystemCapabilityChecker fsCapabilityChecker) {
    // No check for a null or empty map happens here; such input reaches the Migrators constructor
    // unchanged.
    return new Migrators(migrators, fsCapabilityChecker);
  }
}
