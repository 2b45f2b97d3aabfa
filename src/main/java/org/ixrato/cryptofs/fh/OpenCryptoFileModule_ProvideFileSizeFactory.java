/*
 * Wraps the module's provideFileSize method as a Factory for an AtomicLong tagged with the
 * open-file-size qualifier. It has no dependency other than the stored module, so get() calls the
 * static helper with that module alone.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.atomic.AtomicLong;

@ScopeMetadata("org.ixrato.cryptofs.fh.OpenFileScoped")
@QualifierMetadata("org.ixrato.cryptofs.fh.OpenFileSize")
@DaggerGenerated
public final class OpenCryptoFileModule_ProvideFileSizeFactory implements Factory<AtomicLong> {
  private final OpenCryptoFileModule module;

  public OpenCryptoFileModule_ProvideFileSizeFactory(OpenCryptoFileModule module) {
    this.module = module;
  }

  @Override
  public AtomicLong get() {
    return provideFileSize(module);
  }

  public static OpenCryptoFileModule_ProvideFileSizeFactory create(OpenCryptoFileModule module) {
    return new OpenCryptoFileModule_ProvideFileSizeFactory(module);
  }

  /**
   * Throws a NullPointerException if the module returns null.
   */
  public static AtomicLong provideFileSize(OpenCryptoFileModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFileSize());
  }
}
