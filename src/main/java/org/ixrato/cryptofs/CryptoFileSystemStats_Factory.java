/*
 * Dagger Factory for CryptoFileSystemStats, which has no dependencies. A single shared factory
 * instance, created lazily by the holder class, returns a new stats object on every get(). Reuse
 * within a scope is left to the component.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("org.ixrato.cryptofs.CryptoFileSystemScoped")
@QualifierMetadata
@DaggerGenerated
public final class CryptoFileSystemStats_Factory implements Factory<CryptoFileSystemStats> {
  @Override
  public CryptoFileSystemStats get() {
    return newInstance();
  }

  public static CryptoFileSystemStats_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CryptoFileSystemStats newInstance() {
    return new CryptoFileSystemStats();
  }

  /**
   * The holder class defers creating the factory until create() first runs, and class
   * initialization makes that one-time setup thread-safe.
   */
  private static final class InstanceHolder {
    private static final CryptoFileSystemStats_Factory INSTANCE = new CryptoFileSystemStats_Factory();
  }
}
