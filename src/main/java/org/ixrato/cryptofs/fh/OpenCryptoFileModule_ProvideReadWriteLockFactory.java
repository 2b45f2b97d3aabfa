/*
 * Supplies the ReadWriteLock for an open file: get() forwards to the static provideReadWriteLock,
 * which calls the module's method and rejects a null result. The scope metadata names
 * OpenFileScoped, but this class itself keeps only the module and caches nothing, so every get()
 * asks the module again.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.locks.ReadWriteLock;

@ScopeMetadata("org.ixrato.cryptofs.fh.OpenFileScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OpenCryptoFileModule_ProvideReadWriteLockFactory implements Factory<ReadWriteLock> {
  private final OpenCryptoFileModule module;

  public OpenCryptoFileModule_ProvideReadWriteLockFactory(OpenCryptoFileModule module) {
    this.module = module;
  }

  @Override
  public ReadWriteLock get() {
    return provideReadWriteLock(module);
  }

  public static OpenCryptoFileModule_ProvideReadWriteLockFactory create(OpenCryptoFileModule module) {
    return new OpenCryptoFileModule_ProvideReadWriteLockFactory(module);
  }

  public static ReadWriteLock provideReadWriteLock(OpenCryptoFileModule instance) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers never receive a null lock from here.
    return Preconditions.checkNotNullFromProvides(instance.provideReadWriteLock());
  }
}
