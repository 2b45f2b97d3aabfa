/*
 * Exposes the module's provideBasicFileAttributeViewSupplier method as a Dagger Factory for a
 * Supplier of BasicFileAttributeView. get() takes the current open-file path reference from its
 * provider and calls the static helper, which invokes the method on the stored module instance.
 * The module object is held directly rather than through a provider, so every call uses the same
 * module.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributeView;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.inject.Provider;

@ScopeMetadata("org.ixrato.cryptofs.fh.OpenFileScoped")
@QualifierMetadata("org.ixrato.cryptofs.fh.CurrentOpenFilePath")
@DaggerGenerated
public final class OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory implements Factory<Supplier<BasicFileAttributeView>> {
  private final OpenCryptoFileModule module;

  private final Provider<AtomicReference<Path>> currentPathProvider;

  public OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory(
      OpenCryptoFileModule module, Provider<AtomicReference<Path>> currentPathProvider) {
    this.module = module;
    this.currentPathProvider = currentPathProvider;
  }

  @Override
  public Supplier<BasicFileAttributeView> get() {
    return provideBasicFileAttributeViewSupplier(module, currentPathProvider.get());
  }

  public static OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory create(
      OpenCryptoFileModule module, Provider<AtomicReference<Path>> currentPathProvider) {
    return new OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory(module, currentPathProvider);
  }

  public static Supplier<BasicFileAttributeView> provideBasicFileAttributeViewSupplier(
      OpenCryptoFileModule instance, AtomicReference<Path> currentPath) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null supplier never reaches the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideBasicFileAttributeViewSupplier(currentPath));
  }
}
