/*
 * Dagger Factory for the singleton CryptoFileSystems registry. It holds providers for the three
 * dependencies. get() resolves the capability checker and the SecureRandom at once, but passes the
 * builder provider itself through, so the registry can obtain a new component builder for each
 * vault it opens.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.security.SecureRandom;

import javax.inject.Provider;

import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoFileSystems_Factory implements Factory<CryptoFileSystems> {
  private final Provider<CryptoFileSystemComponent.Builder> cryptoFileSystemComponentBuilderProvider;

  private final Provider<FileSystemCapabilityChecker> capabilityCheckerProvider;

  private final Provider<SecureRandom> csprngProvider;

  public CryptoFileSystems_Factory(
      Provider<CryptoFileSystemComponent.Builder> cryptoFileSystemComponentBuilderProvider,
      Provider<FileSystemCapabilityChecker> capabilityCheckerProvider,
      Provider<SecureRandom> csprngProvider) {
    this.cryptoFileSystemComponentBuilderProvider = cryptoFileSystemComponentBuilderProvider;
    this.capabilityCheckerProvider = capabilityCheckerProvider;
    this.csprngProvider = csprngProvider;
  }

  @Override
  public CryptoFileSystems get() {
    // The builder provider is passed without being resolved, because CryptoFileSystems calls get()
    // on it inside each create().
    return newInstance(cryptoFileSystemComponentBuilderProvider, capabilityCheckerProvider.get(), csprngProvider.get());
  }

  public static CryptoFileSystems_Factory create(
      Provider<CryptoFileSystemComponent.Builder> cryptoFileSystemComponentBuilderProvider,
      Provider<FileSystemCapabilityChecker> capabilityCheckerProvider,
      Provider<SecureRandom> csprngProvider) {
    // create() only stores the providers, and no dependency is resolved until get() is called.
    return new CryptoFileSystems_Factory(cryptoFileSystemComponentBuilderProvider, capabilityCheckerProvider, csprngProvider);
  }

  // Lets callers that already hold the checker and random source build the registry directly,
  // without going through providers.
  public static CryptoFileSystems newInstance(
      Provider<CryptoFileSystemComponent.Builder> cryptoFileSystemComponentBuilderProvider,
      FileSystemCapabilityChecker capabilityChecker, SecureRandom csprng) {
    return new CryptoFileSystems(cryptoFileSystemComponentBuilderProvider, capabilityChecker, csprng);
  }
}
