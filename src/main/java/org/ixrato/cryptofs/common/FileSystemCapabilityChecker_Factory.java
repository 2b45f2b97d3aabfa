/*
 * Supplies FileSystemCapabilityChecker instances for Dagger; the checker needs no dependencies, so
 * get() just calls its no-argument constructor, and create() always returns the single shared
 * factory.
 */
package org.ixrato.cryptofs.common;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FileSystemCapabilityChecker_Factory implements Factory<FileSystemCapabilityChecker> {
  @Override
  public FileSystemCapabilityChecker get() {
    return newInstance();
  }

  public static FileSystemCapabilityChecker_Factory create() {
    return FileSystemCapabilityChecker_Factory.InstanceHolder.INSTANCE;
  }

  public static FileSystemCapabilityChecker newInstance() {
    return new FileSystemCapabilityChecker();
  }

  // The JVM initializes this holder, and so INSTANCE, on the first access from create(), once and
  // thread-safely, without any lock.
  private static final class InstanceHolder {
    private static final FileSystemCapabilityChecker_Factory INSTANCE = new FileSystemCapabilityChecker_Factory();
  }
}
