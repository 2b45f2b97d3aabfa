/*
 * Dagger factory for CryptoDosFileAttributeView, laid out like the basic view's factory: seven
 * providers, one per constructor argument, all read on every get. The view scope appears only as
 * metadata, so keeping one instance per view request is up to the component that uses this
 * factory.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.LinkOption;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoPath;
import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.ReadonlyFlag;
import org.ixrato.cryptofs.Symlinks;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;

@ScopeMetadata("org.ixrato.cryptofs.attr.AttributeViewScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoDosFileAttributeView_Factory implements Factory<CryptoDosFileAttributeView> {
  // Supplies the path bound in the current view request; it is read at each get, not when the
  // factory is built.
  private final Provider<CryptoPath> cleartextPathProvider;

  private final Provider<CryptoPathMapper> pathMapperProvider;

  private final Provider<LinkOption[]> linkOptionsProvider;

  private final Provider<Symlinks> symlinksProvider;

  private final Provider<OpenCryptoFiles> openCryptoFilesProvider;

  // This field holds a provider despite its name, and get unwraps it like the others.
  private final Provider<AttributeProvider> attributeProvider;

  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  public CryptoDosFileAttributeView_Factory(Provider<CryptoPath> cleartextPathProvider,
      Provider<CryptoPathMapper> pathMapperProvider, Provider<LinkOption[]> linkOptionsProvider,
      Provider<Symlinks> symlinksProvider, Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<AttributeProvider> attributeProvider, Provider<ReadonlyFlag> readonlyFlagProvider) {
    this.cleartextPathProvider = cleartextPathProvider;
    this.pathMapperProvider = pathMapperProvider;
    this.linkOptionsProvider = linkOptionsProvider;
    this.symlinksProvider = symlinksProvider;
    this.openCryptoFilesProvider = openCryptoFilesProvider;
    this.attributeProvider = attributeProvider;
    this.readonlyFlagProvider = readonlyFlagProvider;
  }

  @Override
  public CryptoDosFileAttributeView get() {
    // Each get pulls fresh values and builds a new view; this factory keeps no instance.
    return newInstance(cleartextPathProvider.get(), pathMapperProvider.get(), linkOptionsProvider.get(), symlinksProvider.get(), openCryptoFilesProvider.get(), attributeProvider.get(), readonlyFlagProvider.get());
  }

  // Wraps the given providers in a new factory without reading any of them.
  public static CryptoDosFileAttributeView_Factory create(
      Provider<CryptoPath> cleartextPathProvider, Provider<CryptoPathMapper> pathMapperProvider,
      Provider<LinkOption[]> linkOptionsProvider, Provider<Symlinks> symlinksProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<AttributeProvider> attributeProvider, Provider<ReadonlyFlag> readonlyFlagProvider) {
    return new CryptoDosFileAttributeView_Factory(cleartextPathProvider, pathMapperProvider, linkOptionsProvider, symlinksProvider, openCryptoFilesProvider, attributeProvider, readonlyFlagProvider);
  }

  // Constructs a view from ready values. Its parameters must stay in step with the view's
  // constructor, because get passes its arguments in this order.
  public static CryptoDosFileAttributeView newInstance(CryptoPath cleartextPath,
      CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks,
      OpenCryptoFiles openCryptoFiles, AttributeProvider attributeProvider,
      ReadonlyFlag readonlyFlag) {
    return new CryptoDosFileAttributeView(cleartextPath, pathMapper, linkOptions, symlinks, openCryptoFiles, attributeProvider, readonlyFlag);
  }
}
