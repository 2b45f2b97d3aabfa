/*
 * Dagger factory for DirectoryIdLoader, which has no dependencies, so one shared factory instance
 * serves all callers while get still builds a new loader each time.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("org.ixrato.cryptofs.CryptoFileSystemScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DirectoryIdLoader_Factory implements Factory<DirectoryIdLoader> {
  @Override
  public DirectoryIdLoader get() {
    return newInstance();
  }

  public static DirectoryIdLoader_Factory create() {
    return DirectoryIdLoader_Factory.InstanceHolder.INSTANCE;
  }

  public static DirectoryIdLoader newInstance() {
    return new DirectoryIdLoader();
  }

  // The holder defers creating the shared factory until create first touches it, using the JVM's
  // lazy class initialization.
  private static final class InstanceHolder {
    private static final DirectoryIdLoader_Factory INSTANCE = new DirectoryIdLoader_Factory();
  }
}
