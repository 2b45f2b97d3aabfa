/*
 * Builds the object graph for the encrypted file system provider out of Dagger's Provider,
 * DoubleCheck and InstanceFactory helpers, at four nested levels: one provider-wide component; one
 * file-system component per vault build; and short-lived components for each open file, channel,
 * directory stream, attribute read and attribute view. Each level turns its builder arguments into
 * constant providers and wraps most factories in DoubleCheck. So within one component instance,
 * each such dependency is created on its first get and then shared. Child components keep a
 * reference to their parents and read the parents' provider fields while they initialize, so a
 * parent's initialize must finish before any child builder is built. Builders reject null
 * arguments with NullPointerException, and build() rejects unset required values with
 * IllegalStateException.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.nio.channels.FileChannel;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.PosixFileAttributeView;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.inject.Provider;

import org.ixrato.cryptofs.attr.AttributeByNameProvider;
import org.ixrato.cryptofs.attr.AttributeByNameProvider_Factory;
import org.ixrato.cryptofs.attr.AttributeComponent;
import org.ixrato.cryptofs.attr.AttributeModule_ProvideAttributesFactory;
import org.ixrato.cryptofs.attr.AttributeModule_ProvideOpenCryptoFileFactory;
import org.ixrato.cryptofs.attr.AttributeProvider;
import org.ixrato.cryptofs.attr.AttributeProvider_Factory;
import org.ixrato.cryptofs.attr.AttributeViewComponent;
import org.ixrato.cryptofs.attr.AttributeViewModule_ProvideAttributeViewFactory;
import org.ixrato.cryptofs.attr.AttributeViewProvider;
import org.ixrato.cryptofs.attr.AttributeViewProvider_Factory;
import org.ixrato.cryptofs.attr.CryptoBasicFileAttributeView_Factory;
import org.ixrato.cryptofs.attr.CryptoDosFileAttributeView_Factory;
import org.ixrato.cryptofs.attr.CryptoFileOwnerAttributeView_Factory;
import org.ixrato.cryptofs.attr.CryptoPosixFileAttributeView_Factory;
import org.ixrato.cryptofs.ch.ChannelCloseListener;
import org.ixrato.cryptofs.ch.ChannelComponent;
import org.ixrato.cryptofs.ch.CleartextFileChannel;
import org.ixrato.cryptofs.ch.CleartextFileChannel_Factory;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptofs.common.FileSystemCapabilityChecker_Factory;
import org.ixrato.cryptofs.common.FinallyUtil;
import org.ixrato.cryptofs.common.FinallyUtil_Factory;
import org.ixrato.cryptofs.dir.BrokenDirectoryFilter_Factory;
import org.ixrato.cryptofs.dir.C9rConflictResolver_Factory;
import org.ixrato.cryptofs.dir.C9rDecryptor_Factory;
import org.ixrato.cryptofs.dir.C9rProcessor_Factory;
import org.ixrato.cryptofs.dir.C9sInflator_Factory;
import org.ixrato.cryptofs.dir.C9sProcessor_Factory;
import org.ixrato.cryptofs.dir.CiphertextDirectoryDeleter;
import org.ixrato.cryptofs.dir.CiphertextDirectoryDeleter_Factory;
import org.ixrato.cryptofs.dir.CryptoDirectoryStream;
import org.ixrato.cryptofs.dir.CryptoDirectoryStream_Factory;
import org.ixrato.cryptofs.dir.DirectoryStreamComponent;
import org.ixrato.cryptofs.dir.DirectoryStreamFactory;
import org.ixrato.cryptofs.dir.DirectoryStreamFactory_Factory;
import org.ixrato.cryptofs.dir.NodeProcessor_Factory;
import org.ixrato.cryptofs.fh.BufferPool;
import org.ixrato.cryptofs.fh.BufferPool_Factory;
import org.ixrato.cryptofs.fh.ChunkCache;
import org.ixrato.cryptofs.fh.ChunkCache_Factory;
import org.ixrato.cryptofs.fh.ChunkIO_Factory;
import org.ixrato.cryptofs.fh.ChunkLoader_Factory;
import org.ixrato.cryptofs.fh.ChunkSaver_Factory;
import org.ixrato.cryptofs.fh.ExceptionsDuringWrite;
import org.ixrato.cryptofs.fh.ExceptionsDuringWrite_Factory;
import org.ixrato.cryptofs.fh.FileCloseListener;
import org.ixrato.cryptofs.fh.FileHeaderHolder;
import org.ixrato.cryptofs.fh.FileHeaderHolder_Factory;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptofs.fh.OpenCryptoFileComponent;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule_ProvideCurrentPathFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule_ProvideFileSizeFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule_ProvideLastModifiedDateFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule_ProvideReadWriteLockFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFile_Factory;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;
import org.ixrato.cryptofs.fh.OpenCryptoFiles_Factory;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.FileHeader;

/**
 * Root of the graph, reached only through builder(). It holds the singletons shared by every file
 * system created through it: the CryptoFileSystems registry, the copy and move operations, the
 * path matcher factory and FinallyUtil. File-system components read several of these fields
 * directly when they initialize.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "cast"
})
final class DaggerCryptoFileSystemProviderComponent implements CryptoFileSystemProviderComponent {
  // Alias for this, kept in a field so that the anonymous provider in initialize and the nested
  // builders can pass the outer component on without a qualified this.
  private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent = this;

  // Not memoized: each get returns a new, empty CryptoFileSystemComponent builder, so each build
  // call on it yields a separate file-system component with its own singletons.
  private Provider<CryptoFileSystemComponent.Builder> cryptoFileSystemComponentBuilderProvider;

  private Provider<FileSystemCapabilityChecker> fileSystemCapabilityCheckerProvider;

  // Always yields the SecureRandom given to Builder.csprng, because InstanceFactory returns the
  // same instance on every get.
  private Provider<SecureRandom> csprngProvider;

  // One CryptoFileSystems per provider component. It is built lazily from the builder provider,
  // the capability checker and the shared SecureRandom, and is also passed into every
  // CryptoFileSystemImpl.
  private Provider<CryptoFileSystems> cryptoFileSystemsProvider;

  private Provider<CopyOperation> copyOperationProvider;

  private Provider<MoveOperation> moveOperationProvider;

  private Provider<GlobToRegexConverter> globToRegexConverterProvider;

  private Provider<PathMatcherFactory> pathMatcherFactoryProvider;

  private Provider<FinallyUtil> finallyUtilProvider;

  // Reachable only from Builder.build, which has already confirmed that csprngParam is set. All
  // provider wiring is done before the constructor returns.
  private DaggerCryptoFileSystemProviderComponent(SecureRandom csprngParam) {

    initialize(csprngParam);

  }

  public static CryptoFileSystemProviderComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final SecureRandom csprngParam) {
    this.cryptoFileSystemComponentBuilderProvider = new Provider<CryptoFileSystemComponent.Builder>() {
      @Override
      public CryptoFileSystemComponent.Builder get() {
        return new CryptoFileSystemComponentBuilder(cryptoFileSystemProviderComponent);
      }
    };
    // DoubleCheck memoizes: the first get creates the checker, and every later get, from any
    // thread, returns that same object.
    this.fileSystemCapabilityCheckerProvider = DoubleCheck.provider(FileSystemCapabilityChecker_Factory.create());
    this.csprngProvider = InstanceFactory.create(csprngParam);
    this.cryptoFileSystemsProvider = DoubleCheck.provider(CryptoFileSystems_Factory.create(cryptoFileSystemComponentBuilderProvider, fileSystemCapabilityCheckerProvider, csprngProvider));
    this.copyOperationProvider = DoubleCheck.provider(CopyOperation_Factory.create());
    // MoveOperation receives the same memoized copyOperationProvider that copyOperation() reads,
    // so moves and copies on this provider share one CopyOperation instance.
    this.moveOperationProvider = DoubleCheck.provider(MoveOperation_Factory.create(copyOperationProvider));
    this.globToRegexConverterProvider = DoubleCheck.provider(GlobToRegexConverter_Factory.create());
    // PathMatcherFactory is wired to the single GlobToRegexConverter held by this component.
    this.pathMatcherFactoryProvider = DoubleCheck.provider(PathMatcherFactory_Factory.create(globToRegexConverterProvider));
    this.finallyUtilProvider = DoubleCheck.provider(FinallyUtil_Factory.create());
  }

  @Override
  public CryptoFileSystems fileSystems() {
    // Creates the registry on the first call; later calls return that same instance.
    return cryptoFileSystemsProvider.get();
  }

  @Override
  public MoveOperation moveOperation() {
    return moveOperationProvider.get();
  }

  @Override
  public CopyOperation copyOperation() {
    return copyOperationProvider.get();
  }

  // Collects the single required input, the SecureRandom. The same builder can be built again, and
  // each build creates an independent component with its own set of singletons.
  private static final class Builder implements CryptoFileSystemProviderComponent.Builder {
    private SecureRandom csprng;

    @Override
    public Builder csprng(SecureRandom csprng) {
      // Preconditions.checkNotNull throws NullPointerException for null and otherwise returns its
      // argument. Calling this setter again replaces the earlier value.
      this.csprng = Preconditions.checkNotNull(csprng);
      return this;
    }

    @Override
    public CryptoFileSystemProviderComponent build() {
      // Throws IllegalStateException if csprng was never set. The constructor can therefore rely
      // on a non-null SecureRandom.
      Preconditions.checkBuilderRequirement(csprng, SecureRandom.class);
      return new DaggerCryptoFileSystemProviderComponent(csprng);
    }
  }

  // Builder for one file-system component. It carries the outer provider component so the new
  // component can read provider-wide singletons, and it requires all five vault inputs before
  // build.
  private static final class CryptoFileSystemComponentBuilder implements CryptoFileSystemComponent.Builder {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private Cryptor cryptor;

    private VaultConfig vaultConfig;

    private CryptoFileSystemProvider provider;

    private Path pathToVault;

    private CryptoFileSystemProperties properties;

    private CryptoFileSystemComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent) {
      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
    }

    @Override
    public CryptoFileSystemComponentBuilder cryptor(Cryptor cryptor) {
      this.cryptor = Preconditions.checkNotNull(cryptor);
      return this;
    }

    @Override
    public CryptoFileSystemComponentBuilder vaultConfig(VaultConfig vaultConfig) {
      this.vaultConfig = Preconditions.checkNotNull(vaultConfig);
      return this;
    }

    @Override
    public CryptoFileSystemComponentBuilder provider(CryptoFileSystemProvider provider) {
      this.provider = Preconditions.checkNotNull(provider);
      return this;
    }

    @Override
    public CryptoFileSystemComponentBuilder pathToVault(Path pathToVault) {
      this.pathToVault = Preconditions.checkNotNull(pathToVault);
      return this;
    }

    @Override
    public CryptoFileSystemComponentBuilder properties(CryptoFileSystemProperties properties) {
      this.properties = Preconditions.checkNotNull(properties);
      return this;
    }

    @Override
    public CryptoFileSystemComponent build() {
      // Each of the five setters must have been called; the first missing one, checked in this
      // order, throws IllegalStateException naming its type.
      Preconditions.checkBuilderRequirement(cryptor, Cryptor.class);
      Preconditions.checkBuilderRequirement(vaultConfig, VaultConfig.class);
      Preconditions.checkBuilderRequirement(provider, CryptoFileSystemProvider.class);
      Preconditions.checkBuilderRequirement(pathToVault, Path.class);
      Preconditions.checkBuilderRequirement(properties, CryptoFileSystemProperties.class);
      // A fresh CryptoFileSystemModule is created on each build, so module-provided bindings such
      // as the native file store are not shared between file systems.
      return new CryptoFileSystemComponentImpl(cryptoFileSystemProviderComponent, new CryptoFileSystemModule(), cryptor, vaultConfig, provider, pathToVault, properties);
    }
  }

  // Builder for the component of one open file. It keeps both ancestor components because the new
  // component draws the cryptor, stats and buffer pool from the file-system level.
  private static final class OpenCryptoFileComponentBuilder implements OpenCryptoFileComponent.Builder {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

    private Path path;

    private FileCloseListener onClose;

    private OpenCryptoFileComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl) {
      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
      this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
    }

    @Override
    public OpenCryptoFileComponentBuilder path(Path path) {
      this.path = Preconditions.checkNotNull(path);
      return this;
    }

    @Override
    public OpenCryptoFileComponentBuilder onClose(FileCloseListener onClose) {
      this.onClose = Preconditions.checkNotNull(onClose);
      return this;
    }

    @Override
    public OpenCryptoFileComponent build() {
      Preconditions.checkBuilderRequirement(path, Path.class);
      Preconditions.checkBuilderRequirement(onClose, FileCloseListener.class);
      // A new OpenCryptoFileModule per open file means the module-provided file size,
      // last-modified time, lock and current path belong to this file alone.
      return new OpenCryptoFileComponentImpl(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, new OpenCryptoFileModule(), path, onClose);
    }
  }

  // Builder for one channel on an open file. It holds all three ancestors because the channel
  // mixes per-channel inputs with the open file's shared state and file-system services.
  private static final class ChannelComponentBuilder implements ChannelComponent.Builder {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

    private final OpenCryptoFileComponentImpl openCryptoFileComponentImpl;

    private EffectiveOpenOptions openOptions;

    private ChannelCloseListener onClose;

    private FileChannel ciphertextChannel;

    /**
     * Boxed Boolean rather than boolean, so that build() can tell an unset flag (null) apart from
     * false.
     */
    private Boolean mustWriteHeader;

    private FileHeader fileHeader;

    private ChannelComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, OpenCryptoFileComponentImpl openCryptoFileComponentImpl) {
      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
      this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
      this.openCryptoFileComponentImpl = openCryptoFileComponentImpl;
    }

    @Override
    public ChannelComponentBuilder openOptions(EffectiveOpenOptions openOptions) {
      this.openOptions = Preconditions.checkNotNull(openOptions);
      return this;
    }

    @Override
    public ChannelComponentBuilder onClose(ChannelCloseListener onClose) {
      this.onClose = Preconditions.checkNotNull(onClose);
      return this;
    }

    @Override
    public ChannelComponentBuilder ciphertextChannel(FileChannel ciphertextChannel) {
      this.ciphertextChannel = Preconditions.checkNotNull(ciphertextChannel);
      return this;
    }

    @Override
    public ChannelComponentBuilder mustWriteHeader(boolean mustWriteHeader) {
      // The primitive argument is autoboxed and so can never be null here; the check only converts
      // it to the stored Boolean.
      this.mustWriteHeader = Preconditions.checkNotNull(mustWriteHeader);
      return this;
    }

    @Override
    public ChannelComponentBuilder fileHeader(FileHeader fileHeader) {
      this.fileHeader = Preconditions.checkNotNull(fileHeader);
      return this;
    }

    @Override
    public ChannelComponent build() {
      // Every one of the five inputs, including mustWriteHeader, must have been supplied; a
      // missing one throws IllegalStateException before any channel object is created.
      Preconditions.checkBuilderRequirement(openOptions, EffectiveOpenOptions.class);
      Preconditions.checkBuilderRequirement(onClose, ChannelCloseListener.class);
      Preconditions.checkBuilderRequirement(ciphertextChannel, FileChannel.class);
      Preconditions.checkBuilderRequirement(mustWriteHeader, Boolean.class);
      Preconditions.checkBuilderRequirement(fileHeader, FileHeader.class);
      return new ChannelComponentImpl(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, openCryptoFileComponentImpl, openOptions, onClose, ciphertextChannel, mustWriteHeader, fileHeader);
    }
  }

  // Builder for one directory listing. All five inputs, including the directory id used for name
  // decryption, are required before build.
  private static final class DirectoryStreamComponentBuilder implements DirectoryStreamComponent.Builder {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

    private Path cleartextPath;

    /**
     * The directory id string; a null id is rejected, but checkNotNull applies no check on its
     * contents.
     */
    private String dirId;

    private DirectoryStream<Path> ciphertextDirectoryStream;

    private DirectoryStream.Filter<? super Path> filter;

    private Consumer<CryptoDirectoryStream> onClose;

    private DirectoryStreamComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl) {
      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
      this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
    }

    @Override
    public DirectoryStreamComponentBuilder cleartextPath(Path cleartextPath) {
      this.cleartextPath = Preconditions.checkNotNull(cleartextPath);
      return this;
    }

    @Override
    public DirectoryStreamComponentBuilder dirId(String dirId) {
      this.dirId = Preconditions.checkNotNull(dirId);
      return this;
    }

    @Override
    public DirectoryStreamComponentBuilder ciphertextDirectoryStream(DirectoryStream<Path> ciphertextDirectoryStream) {
      this.ciphertextDirectoryStream = Preconditions.checkNotNull(ciphertextDirectoryStream);
      return this;
    }

    @Override
    public DirectoryStreamComponentBuilder filter(DirectoryStream.Filter<? super Path> filter) {
      this.filter = Preconditions.checkNotNull(filter);
      return this;
    }

    @Override
    public DirectoryStreamComponentBuilder onClose(Consumer<CryptoDirectoryStream> onClose) {
      this.onClose = Preconditions.checkNotNull(onClose);
      return this;
    }

    @Override
    public DirectoryStreamComponent build() {
      Preconditions.checkBuilderRequirement(cleartextPath, Path.class);
      Preconditions.checkBuilderRequirement(dirId, String.class);
      Preconditions.checkBuilderRequirement(ciphertextDirectoryStream, DirectoryStream.class);
      Preconditions.checkBuilderRequirement(filter, DirectoryStream.Filter.class);
      Preconditions.checkBuilderRequirement(onClose, Consumer.class);
      return new DirectoryStreamComponentImpl(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, cleartextPath, dirId, ciphertextDirectoryStream, filter, onClose);
    }
  }

  // Builder for a one-time attribute read of a ciphertext node, given its path, its file type and
  // the underlying ciphertext attributes.
  private static final class AttributeComponentBuilder implements AttributeComponent.Builder {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

    private Path ciphertextPath;

    private CiphertextFileType ciphertextFileType;

    private BasicFileAttributes ciphertextAttributes;

    private AttributeComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl) {
      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
      this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
    }

    @Override
    public AttributeComponentBuilder ciphertextPath(Path ciphertextPath) {
      this.ciphertextPath = Preconditions.checkNotNull(ciphertextPath);
      return this;
    }

    @Override
    public AttributeComponentBuilder ciphertextFileType(CiphertextFileType ciphertextFileType) {
      this.ciphertextFileType = Preconditions.checkNotNull(ciphertextFileType);
      return this;
    }

    @Override
    public AttributeComponentBuilder ciphertextAttributes(BasicFileAttributes ciphertextAttributes) {
      this.ciphertextAttributes = Preconditions.checkNotNull(ciphertextAttributes);
      return this;
    }

    @Override
    public AttributeComponent build() {
      Preconditions.checkBuilderRequirement(ciphertextPath, Path.class);
      Preconditions.checkBuilderRequirement(ciphertextFileType, CiphertextFileType.class);
      Preconditions.checkBuilderRequirement(ciphertextAttributes, BasicFileAttributes.class);
      // Each build creates a new AttributeComponentImpl, so attribute objects are never reused
      // between separate reads.
      return new AttributeComponentImpl(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, ciphertextPath, ciphertextFileType, ciphertextAttributes);
    }
  }

  // Builder for one attribute-view lookup, keyed by the requested view class and the link options.
  private static final class AttributeViewComponentBuilder implements AttributeViewComponent.Builder {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

    private CryptoPath cleartextPath;

    private Class<? extends FileAttributeView> viewType;

    private LinkOption[] linkOptions;

    private AttributeViewComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl) {
      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
      this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
    }

    @Override
    public AttributeViewComponentBuilder cleartextPath(CryptoPath cleartextPath) {
      this.cleartextPath = Preconditions.checkNotNull(cleartextPath);
      return this;
    }

    @Override
    public AttributeViewComponentBuilder viewType(Class<? extends FileAttributeView> viewType) {
      this.viewType = Preconditions.checkNotNull(viewType);
      return this;
    }

    @Override
    public AttributeViewComponentBuilder linkOptions(LinkOption[] linkOptions) {
      // checkNotNull returns the same array reference, so the component sees any later changes the
      // caller makes to this array.
      this.linkOptions = Preconditions.checkNotNull(linkOptions);
      return this;
    }

    @Override
    public AttributeViewComponent build() {
      // LinkOption[] is required even when no options apply, so callers must pass an empty array
      // rather than leave it unset.
      Preconditions.checkBuilderRequirement(cleartextPath, CryptoPath.class);
      Preconditions.checkBuilderRequirement(viewType, Class.class);
      Preconditions.checkBuilderRequirement(linkOptions, LinkOption[].class);
      return new AttributeViewComponentImpl(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, cleartextPath, viewType, linkOptions);
    }
  }

  // Component for one cleartext channel. Its providers combine values fixed at build time with
  // singletons borrowed from the open-file and file-system components.
  private static final class ChannelComponentImpl implements ChannelComponent {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

    private final OpenCryptoFileComponentImpl openCryptoFileComponentImpl;

    private final ChannelComponentImpl channelComponentImpl = this;

    private Provider<FileChannel> ciphertextChannelProvider;

    private Provider<FileHeader> fileHeaderProvider;

    private Provider<Boolean> mustWriteHeaderProvider;

    private Provider<EffectiveOpenOptions> openOptionsProvider;

    private Provider<ChannelCloseListener> onCloseProvider;

    private Provider<CleartextFileChannel> cleartextFileChannelProvider;

    /**
     * The parent components are stored before initialize runs, because initialize reads provider
     * fields from both of them.
     */
    private ChannelComponentImpl(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, OpenCryptoFileComponentImpl openCryptoFileComponentImpl, EffectiveOpenOptions openOptionsParam, ChannelCloseListener onCloseParam, FileChannel ciphertextChannelParam, Boolean mustWriteHeaderParam, FileHeader fileHeaderParam) {

      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
      this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
      this.openCryptoFileComponentImpl = openCryptoFileComponentImpl;

      initialize(openOptionsParam, onCloseParam, ciphertextChannelParam, mustWriteHeaderParam, fileHeaderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final EffectiveOpenOptions openOptionsParam, final ChannelCloseListener onCloseParam, final FileChannel ciphertextChannelParam, final Boolean mustWriteHeaderParam, final FileHeader fileHeaderParam) {
      // The five builder inputs become constant providers, so the channel factory receives them in
      // the same Provider form as its shared dependencies.
      this.ciphertextChannelProvider = InstanceFactory.create(ciphertextChannelParam);
      this.fileHeaderProvider = InstanceFactory.create(fileHeaderParam);
      this.mustWriteHeaderProvider = InstanceFactory.create(mustWriteHeaderParam);
      this.openOptionsProvider = InstanceFactory.create(openOptionsParam);
      this.onCloseProvider = InstanceFactory.create(onCloseParam);
      // The channel gets the open file's lock, chunk cache, size, last-modified reference,
      // attribute-view supplier and write-exception holder. Every channel on one file therefore
      // sees the same cached chunks and the same size. Cryptor, buffer pool and stats come from
      // the file-system component.
      this.cleartextFileChannelProvider = DoubleCheck.provider(CleartextFileChannel_Factory.create(ciphertextChannelProvider, fileHeaderProvider, mustWriteHeaderProvider, openCryptoFileComponentImpl.provideReadWriteLockProvider, cryptoFileSystemComponentImpl.cryptorProvider, openCryptoFileComponentImpl.chunkCacheProvider, cryptoFileSystemComponentImpl.bufferPoolProvider, openOptionsProvider, openCryptoFileComponentImpl.provideFileSizeProvider, openCryptoFileComponentImpl.provideLastModifiedDateProvider, openCryptoFileComponentImpl.provideBasicFileAttributeViewSupplierProvider, openCryptoFileComponentImpl.exceptionsDuringWriteProvider, onCloseProvider, cryptoFileSystemComponentImpl.cryptoFileSystemStatsProvider));
    }

    @Override
    public CleartextFileChannel channel() {
      // Memoized: repeated calls on this component return the same CleartextFileChannel.
      return cleartextFileChannelProvider.get();
    }
  }

  // Component for one open file. Its DoubleCheck providers hold state shared by all channels
  // opened on that file, and the component itself is injected into OpenCryptoFile so the file can
  // create channel components.
  private static final class OpenCryptoFileComponentImpl implements OpenCryptoFileComponent {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

    private final OpenCryptoFileComponentImpl openCryptoFileComponentImpl = this;

    private Provider<FileCloseListener> onCloseProvider;

    /**
     * Held as a raw Provider, so uses of it go through unchecked conversion; this is covered by
     * the unchecked suppression on initialize.
     */
    @SuppressWarnings("rawtypes")
    private Provider chunkIOProvider;

    private Provider<Path> pathProvider;

    private Provider<AtomicReference<Path>> provideCurrentPathProvider;

    private Provider<FileHeaderHolder> fileHeaderHolderProvider;

    @SuppressWarnings("rawtypes")
    private Provider chunkLoaderProvider;

    private Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider;

    @SuppressWarnings("rawtypes")
    private Provider chunkSaverProvider;

    private Provider<ChunkCache> chunkCacheProvider;

    private Provider<AtomicLong> provideFileSizeProvider;

    private Provider<AtomicReference<Instant>> provideLastModifiedDateProvider;

    private Provider<OpenCryptoFileComponent> openCryptoFileComponentProvider;

    private Provider<OpenCryptoFile> openCryptoFileProvider;

    private Provider<ReadWriteLock> provideReadWriteLockProvider;

    private Provider<Supplier<BasicFileAttributeView>> provideBasicFileAttributeViewSupplierProvider;

    private OpenCryptoFileComponentImpl(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, OpenCryptoFileModule openCryptoFileModuleParam, Path pathParam, FileCloseListener onCloseParam) {

      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
      this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;

      // Both parents are assigned first, because initialize reads the file-system component's
      // cryptor, stats and buffer-pool providers.
      initialize(openCryptoFileModuleParam, pathParam, onCloseParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final OpenCryptoFileModule openCryptoFileModuleParam, final Path pathParam, final FileCloseListener onCloseParam) {
      this.onCloseProvider = InstanceFactory.create(onCloseParam);
      // A single ChunkIO, shared by the chunk loader, the chunk saver and OpenCryptoFile.
      this.chunkIOProvider = DoubleCheck.provider(ChunkIO_Factory.create());
      this.pathProvider = InstanceFactory.create(pathParam);
      // The current path is an AtomicReference seeded from the path given at build. The header
      // holder, OpenCryptoFile and the attribute-view supplier all read this same reference.
      this.provideCurrentPathProvider = DoubleCheck.provider(OpenCryptoFileModule_ProvideCurrentPathFactory.create(openCryptoFileModuleParam, pathProvider));
      // The header holder uses the cryptor and the current-path reference; the loader and saver
      // both receive this one holder, so they work with the same header.
      this.fileHeaderHolderProvider = DoubleCheck.provider(FileHeaderHolder_Factory.create(cryptoFileSystemComponentImpl.cryptorProvider, provideCurrentPathProvider));
      this.chunkLoaderProvider = DoubleCheck.provider(ChunkLoader_Factory.create(cryptoFileSystemComponentImpl.cryptorProvider, chunkIOProvider, fileHeaderHolderProvider, cryptoFileSystemComponentImpl.cryptoFileSystemStatsProvider, cryptoFileSystemComponentImpl.bufferPoolProvider));
      this.exceptionsDuringWriteProvider = DoubleCheck.provider(ExceptionsDuringWrite_Factory.create());
      this.chunkSaverProvider = DoubleCheck.provider(ChunkSaver_Factory.create(cryptoFileSystemComponentImpl.cryptorProvider, chunkIOProvider, fileHeaderHolderProvider, exceptionsDuringWriteProvider, cryptoFileSystemComponentImpl.cryptoFileSystemStatsProvider, cryptoFileSystemComponentImpl.bufferPoolProvider));
      // The chunk cache is built from the loader and saver defined just above. Because they are
      // memoized, the cache and OpenCryptoFile share one loader and one saver per open file.
      this.chunkCacheProvider = DoubleCheck.provider(ChunkCache_Factory.create(chunkLoaderProvider, chunkSaverProvider, cryptoFileSystemComponentImpl.cryptoFileSystemStatsProvider, cryptoFileSystemComponentImpl.bufferPoolProvider));
      // The file size lives in an AtomicLong that the module supplies; this component wires no
      // other input into it.
      this.provideFileSizeProvider = DoubleCheck.provider(OpenCryptoFileModule_ProvideFileSizeFactory.create(openCryptoFileModuleParam));
      // The last-modified reference is derived from the original pathProvider, not from the
      // AtomicReference current path.
      this.provideLastModifiedDateProvider = DoubleCheck.provider(OpenCryptoFileModule_ProvideLastModifiedDateFactory.create(openCryptoFileModuleParam, pathProvider));
      // Exposes this component itself as a provider. OpenCryptoFile then receives the component
      // whose newChannelComponent creates its channels.
      this.openCryptoFileComponentProvider = InstanceFactory.create(openCryptoFileComponentImpl);
      this.openCryptoFileProvider = DoubleCheck.provider(OpenCryptoFile_Factory.create(onCloseProvider, chunkCacheProvider, cryptoFileSystemComponentImpl.cryptorProvider, fileHeaderHolderProvider, chunkIOProvider, provideCurrentPathProvider, provideFileSizeProvider, provideLastModifiedDateProvider, openCryptoFileComponentProvider));
      this.provideReadWriteLockProvider = DoubleCheck.provider(OpenCryptoFileModule_ProvideReadWriteLockFactory.create(openCryptoFileModuleParam));
      // The attribute-view supplier follows the current-path reference, so it reads the path that
      // reference holds at the time it is called.
      this.provideBasicFileAttributeViewSupplierProvider = DoubleCheck.provider(OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory.create(openCryptoFileModuleParam, provideCurrentPathProvider));
    }

    @Override
    public OpenCryptoFile openCryptoFile() {
      return openCryptoFileProvider.get();
    }

    /**
     * Each call returns a new builder, but every channel built through it reuses this component's
     * memoized file state.
     */
    @Override
    public ChannelComponent.Builder newChannelComponent() {
      return new ChannelComponentBuilder(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, openCryptoFileComponentImpl);
    }
  }

  // Component for one directory listing. It builds a node-processing chain bound to this listing's
  // directory id and wraps the ciphertext stream in a CryptoDirectoryStream.
  private static final class DirectoryStreamComponentImpl implements DirectoryStreamComponent {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

    private final DirectoryStreamComponentImpl directoryStreamComponentImpl = this;

    private Provider<String> dirIdProvider;

    private Provider<DirectoryStream<Path>> ciphertextDirectoryStreamProvider;

    private Provider<Path> cleartextPathProvider;

    private Provider<DirectoryStream.Filter<? super Path>> filterProvider;

    private Provider<Consumer<CryptoDirectoryStream>> onCloseProvider;

    @SuppressWarnings("rawtypes")
    private Provider c9rDecryptorProvider;

    @SuppressWarnings("rawtypes")
    private Provider c9rConflictResolverProvider;

    @SuppressWarnings("rawtypes")
    private Provider c9rProcessorProvider;

    @SuppressWarnings("rawtypes")
    private Provider c9sInflatorProvider;

    @SuppressWarnings("rawtypes")
    private Provider c9sProcessorProvider;

    @SuppressWarnings("rawtypes")
    private Provider brokenDirectoryFilterProvider;

    @SuppressWarnings("rawtypes")
    private Provider nodeProcessorProvider;

    private Provider<CryptoDirectoryStream> cryptoDirectoryStreamProvider;

    private DirectoryStreamComponentImpl(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, Path cleartextPathParam, String dirIdParam, DirectoryStream<Path> ciphertextDirectoryStreamParam, DirectoryStream.Filter<? super Path> filterParam, Consumer<CryptoDirectoryStream> onCloseParam) {

      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
      this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;

      initialize(cleartextPathParam, dirIdParam, ciphertextDirectoryStreamParam, filterParam, onCloseParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final Path cleartextPathParam, final String dirIdParam, final DirectoryStream<Path> ciphertextDirectoryStreamParam, final DirectoryStream.Filter<? super Path> filterParam, final Consumer<CryptoDirectoryStream> onCloseParam) {
      // The five builder inputs become constant providers; dirIdProvider feeds both the decryptor
      // and the conflict resolver, and the stream itself.
      this.dirIdProvider = InstanceFactory.create(dirIdParam);
      this.ciphertextDirectoryStreamProvider = InstanceFactory.create(ciphertextDirectoryStreamParam);
      this.cleartextPathProvider = InstanceFactory.create(cleartextPathParam);
      this.filterProvider = InstanceFactory.create(filterParam);
      this.onCloseProvider = InstanceFactory.create(onCloseParam);
      // The decryptor and the conflict resolver each take the cryptor and this directory's id; the
      // resolver also reads the vault config.
      this.c9rDecryptorProvider = DoubleCheck.provider(C9rDecryptor_Factory.create(cryptoFileSystemComponentImpl.cryptorProvider, dirIdProvider));
      this.c9rConflictResolverProvider = DoubleCheck.provider(C9rConflictResolver_Factory.create(cryptoFileSystemComponentImpl.cryptorProvider, dirIdProvider, cryptoFileSystemComponentImpl.vaultConfigProvider));
      this.c9rProcessorProvider = DoubleCheck.provider(C9rProcessor_Factory.create(c9rDecryptorProvider, c9rConflictResolverProvider));
      // C9sInflator uses the file system's LongFileNameProvider together with the cryptor and
      // directory id.
      this.c9sInflatorProvider = DoubleCheck.provider(C9sInflator_Factory.create(cryptoFileSystemComponentImpl.longFileNameProvider, cryptoFileSystemComponentImpl.cryptorProvider, dirIdProvider));
      this.c9sProcessorProvider = DoubleCheck.provider(C9sProcessor_Factory.create(c9sInflatorProvider));
      this.brokenDirectoryFilterProvider = DoubleCheck.provider(BrokenDirectoryFilter_Factory.create(cryptoFileSystemComponentImpl.cryptoPathMapperProvider));
      // NodeProcessor combines the C9r processor, the C9s processor and the broken-directory
      // filter; the filter relies on the file system's path mapper.
      this.nodeProcessorProvider = DoubleCheck.provider(NodeProcessor_Factory.create(c9rProcessorProvider, c9sProcessorProvider, brokenDirectoryFilterProvider));
      // The stream receives the processor chain along with the caller's filter and close callback,
      // and also the ciphertext stream and cleartext path.
      this.cryptoDirectoryStreamProvider = DoubleCheck.provider(CryptoDirectoryStream_Factory.create(dirIdProvider, ciphertextDirectoryStreamProvider, cleartextPathProvider, filterProvider, onCloseProvider, nodeProcessorProvider));
    }

    @Override
    public CryptoDirectoryStream directoryStream() {
      // Memoized: repeated calls return the same stream object for this component.
      return cryptoDirectoryStreamProvider.get();
    }
  }

  // Component for one attribute read. It combines the ciphertext attributes with an optional open
  // file, taken from the file system's OpenCryptoFiles, to produce cleartext BasicFileAttributes.
  private static final class AttributeComponentImpl implements AttributeComponent {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

    private final AttributeComponentImpl attributeComponentImpl = this;

    private Provider<BasicFileAttributes> ciphertextAttributesProvider;

    private Provider<CiphertextFileType> ciphertextFileTypeProvider;

    private Provider<Path> ciphertextPathProvider;

    private Provider<Optional<OpenCryptoFile>> provideOpenCryptoFileProvider;

    private Provider<BasicFileAttributes> provideAttributesProvider;

    private AttributeComponentImpl(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, Path ciphertextPathParam, CiphertextFileType ciphertextFileTypeParam, BasicFileAttributes ciphertextAttributesParam) {

      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
      this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;

      initialize(ciphertextPathParam, ciphertextFileTypeParam, ciphertextAttributesParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final Path ciphertextPathParam, final CiphertextFileType ciphertextFileTypeParam, final BasicFileAttributes ciphertextAttributesParam) {
      this.ciphertextAttributesProvider = InstanceFactory.create(ciphertextAttributesParam);
      this.ciphertextFileTypeProvider = InstanceFactory.create(ciphertextFileTypeParam);
      this.ciphertextPathProvider = InstanceFactory.create(ciphertextPathParam);
      // Looks up the open file by ciphertext path through the shared OpenCryptoFiles registry; the
      // result is wrapped in an Optional.
      this.provideOpenCryptoFileProvider = DoubleCheck.provider(AttributeModule_ProvideOpenCryptoFileFactory.create(cryptoFileSystemComponentImpl.openCryptoFilesProvider, ciphertextPathProvider));
      // The attributes factory draws on the ciphertext attributes, file type and path, plus the
      // cryptor, the optional open file and the file system properties.
      this.provideAttributesProvider = DoubleCheck.provider(AttributeModule_ProvideAttributesFactory.create(ciphertextAttributesProvider, ciphertextFileTypeProvider, ciphertextPathProvider, cryptoFileSystemComponentImpl.cryptorProvider, provideOpenCryptoFileProvider, cryptoFileSystemComponentImpl.propertiesProvider));
    }

    @Override
    public BasicFileAttributes attributes() {
      return provideAttributesProvider.get();
    }
  }

  // Component for one attribute-view request. It registers four view implementations keyed by
  // their interface class, then selects one using the requested view type.
  private static final class AttributeViewComponentImpl implements AttributeViewComponent {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

    private final AttributeViewComponentImpl attributeViewComponentImpl = this;

    private Provider<CryptoPath> cleartextPathProvider;

    private Provider<LinkOption[]> linkOptionsProvider;

    @SuppressWarnings("rawtypes")
    private Provider cryptoBasicFileAttributeViewProvider;

    @SuppressWarnings("rawtypes")
    private Provider cryptoPosixFileAttributeViewProvider;

    @SuppressWarnings("rawtypes")
    private Provider cryptoDosFileAttributeViewProvider;

    @SuppressWarnings("rawtypes")
    private Provider cryptoFileOwnerAttributeViewProvider;

    private Provider<Map<Class<?>, Provider<FileAttributeView>>> mapOfClassOfAndProviderOfFileAttributeViewProvider;

    private Provider<Class<? extends FileAttributeView>> viewTypeProvider;

    private Provider<Optional<FileAttributeView>> provideAttributeViewProvider;

    private AttributeViewComponentImpl(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, CryptoPath cleartextPathParam, Class<? extends FileAttributeView> viewTypeParam, LinkOption[] linkOptionsParam) {

      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
      this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;

      initialize(cleartextPathParam, viewTypeParam, linkOptionsParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final CryptoPath cleartextPathParam, final Class<? extends FileAttributeView> viewTypeParam, final LinkOption[] linkOptionsParam) {
      this.cleartextPathProvider = InstanceFactory.create(cleartextPathParam);
      this.linkOptionsProvider = InstanceFactory.create(linkOptionsParam);
      // The basic, POSIX and DOS views take the same seven inputs: the cleartext path, path
      // mapper, link options, symlinks, open files, attribute provider and readonly flag.
      this.cryptoBasicFileAttributeViewProvider = DoubleCheck.provider(CryptoBasicFileAttributeView_Factory.create(cleartextPathProvider, cryptoFileSystemComponentImpl.cryptoPathMapperProvider, linkOptionsProvider, cryptoFileSystemComponentImpl.symlinksProvider, cryptoFileSystemComponentImpl.openCryptoFilesProvider, cryptoFileSystemComponentImpl.attributeProvider, cryptoFileSystemComponentImpl.readonlyFlagProvider));
      this.cryptoPosixFileAttributeViewProvider = DoubleCheck.provider(CryptoPosixFileAttributeView_Factory.create(cleartextPathProvider, cryptoFileSystemComponentImpl.cryptoPathMapperProvider, linkOptionsProvider, cryptoFileSystemComponentImpl.symlinksProvider, cryptoFileSystemComponentImpl.openCryptoFilesProvider, cryptoFileSystemComponentImpl.attributeProvider, cryptoFileSystemComponentImpl.readonlyFlagProvider));
      this.cryptoDosFileAttributeViewProvider = DoubleCheck.provider(CryptoDosFileAttributeView_Factory.create(cleartextPathProvider, cryptoFileSystemComponentImpl.cryptoPathMapperProvider, linkOptionsProvider, cryptoFileSystemComponentImpl.symlinksProvider, cryptoFileSystemComponentImpl.openCryptoFilesProvider, cryptoFileSystemComponentImpl.attributeProvider, cryptoFileSystemComponentImpl.readonlyFlagProvider));
      // The owner view takes no attribute provider, so its factory receives six inputs instead of
      // seven.
      this.cryptoFileOwnerAttributeViewProvider = DoubleCheck.provider(CryptoFileOwnerAttributeView_Factory.create(cleartextPathProvider, cryptoFileSystemComponentImpl.cryptoPathMapperProvider, linkOptionsProvider, cryptoFileSystemComponentImpl.symlinksProvider, cryptoFileSystemComponentImpl.openCryptoFilesProvider, cryptoFileSystemComponentImpl.readonlyFlagProvider));
      // The map stores providers, not views, so a view object is created only when its provider's
      // get is called. builder(4) sizes the map for the four entries. The raw cast makes the
      // result fit the declared field type.
      this.mapOfClassOfAndProviderOfFileAttributeViewProvider = (Provider) MapProviderFactory.<Class<?>, FileAttributeView>builder(4).put(BasicFileAttributeView.class, cryptoBasicFileAttributeViewProvider).put(PosixFileAttributeView.class, cryptoPosixFileAttributeViewProvider).put(DosFileAttributeView.class, cryptoDosFileAttributeViewProvider).put(FileOwnerAttributeView.class, cryptoFileOwnerAttributeViewProvider).build();
      this.viewTypeProvider = InstanceFactory.create(viewTypeParam);
      // The lookup uses the requested view class and the map above, and yields an Optional
      // FileAttributeView.
      this.provideAttributeViewProvider = DoubleCheck.provider(AttributeViewModule_ProvideAttributeViewFactory.create(mapOfClassOfAndProviderOfFileAttributeViewProvider, viewTypeProvider));
    }

    @Override
    public Optional<FileAttributeView> attributeView() {
      return provideAttributeViewProvider.get();
    }
  }

  // Component for one vault's file system. It keeps the per-vault singletons: cryptor, path
  // mapper, open-file registry, symlinks, attribute services, stats and buffer pool. Child
  // components read these fields directly.
  private static final class CryptoFileSystemComponentImpl implements CryptoFileSystemComponent {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    /**
     * Alias for this, used by the anonymous builder providers so each child builder receives this
     * component as its parent.
     */
    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl = this;

    private Provider<CryptoFileSystemProvider> providerProvider;

    private Provider<Path> pathToVaultProvider;

    private Provider<Cryptor> cryptorProvider;

    private Provider<Optional<FileStore>> provideNativeFileStoreProvider;

    private Provider<CryptoFileSystemProperties> propertiesProvider;

    private Provider<ReadonlyFlag> readonlyFlagProvider;

    private Provider<CryptoFileStore> cryptoFileStoreProvider;

    private Provider<CryptoFileSystemStats> cryptoFileSystemStatsProvider;

    private Provider<DirectoryIdLoader> directoryIdLoaderProvider;

    private Provider<DirectoryIdProvider> directoryIdProvider;

    private Provider<LongFileNameProvider> longFileNameProvider;

    private Provider<VaultConfig> vaultConfigProvider;

    private Provider<CryptoPathMapper> cryptoPathMapperProvider;

    private Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider;

    private Provider<OpenCryptoFiles> openCryptoFilesProvider;

    private Provider<Symlinks> symlinksProvider;

    private Provider<CryptoPathFactory> cryptoPathFactoryProvider;

    private Provider<DirectoryStreamComponent.Builder> directoryStreamComponentBuilderProvider;

    private Provider<DirectoryStreamFactory> directoryStreamFactoryProvider;

    private Provider<AttributeComponent.Builder> attributeComponentBuilderProvider;

    private Provider<AttributeProvider> attributeProvider;

    private Provider<AttributeViewComponent.Builder> attributeViewComponentBuilderProvider;

    private Provider<AttributeViewProvider> attributeViewProvider;

    private Provider<AttributeByNameProvider> attributeByNameProvider;

    private Provider<CiphertextDirectoryDeleter> ciphertextDirectoryDeleterProvider;

    private Provider<CryptoFileSystemImpl> cryptoFileSystemImplProvider;

    private Provider<BufferPool> bufferPoolProvider;

    private CryptoFileSystemComponentImpl(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemModule cryptoFileSystemModuleParam, Cryptor cryptorParam, VaultConfig vaultConfigParam, CryptoFileSystemProvider providerParam, Path pathToVaultParam, CryptoFileSystemProperties propertiesParam) {

      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;

      initialize(cryptoFileSystemModuleParam, cryptorParam, vaultConfigParam, providerParam, pathToVaultParam, propertiesParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final CryptoFileSystemModule cryptoFileSystemModuleParam, final Cryptor cryptorParam, final VaultConfig vaultConfigParam, final CryptoFileSystemProvider providerParam, final Path pathToVaultParam, final CryptoFileSystemProperties propertiesParam) {
      this.providerProvider = InstanceFactory.create(providerParam);
      this.pathToVaultProvider = InstanceFactory.create(pathToVaultParam);
      this.cryptorProvider = InstanceFactory.create(cryptorParam);
      // The native file store comes from the per-build module and the vault path; CryptoFileStore
      // then wraps it together with the readonly flag.
      this.provideNativeFileStoreProvider = DoubleCheck.provider(CryptoFileSystemModule_ProvideNativeFileStoreFactory.create(cryptoFileSystemModuleParam, pathToVaultProvider));
      this.propertiesProvider = InstanceFactory.create(propertiesParam);
      // One ReadonlyFlag per file system, derived from its properties and shared by the file
      // store, long file names, symlinks, attribute views and the file system itself.
      this.readonlyFlagProvider = DoubleCheck.provider(ReadonlyFlag_Factory.create(propertiesProvider));
      this.cryptoFileStoreProvider = DoubleCheck.provider(CryptoFileStore_Factory.create(provideNativeFileStoreProvider, readonlyFlagProvider));
      this.cryptoFileSystemStatsProvider = DoubleCheck.provider(CryptoFileSystemStats_Factory.create());
      this.directoryIdLoaderProvider = DoubleCheck.provider(DirectoryIdLoader_Factory.create());
      this.directoryIdProvider = DoubleCheck.provider(DirectoryIdProvider_Factory.create(directoryIdLoaderProvider));
      this.longFileNameProvider = DoubleCheck.provider(LongFileNameProvider_Factory.create(readonlyFlagProvider));
      this.vaultConfigProvider = InstanceFactory.create(vaultConfigParam);
      // The path mapper depends on the vault path, cryptor, directory-id provider, long-file-name
      // provider and vault config, so all of these must be assigned before this line.
      this.cryptoPathMapperProvider = DoubleCheck.provider(CryptoPathMapper_Factory.create(pathToVaultProvider, cryptorProvider, directoryIdProvider, longFileNameProvider, vaultConfigProvider));
      // Not memoized: every get returns a new OpenCryptoFileComponentBuilder bound to this
      // component. OpenCryptoFiles can therefore build a separate component for each file it
      // opens.
      this.openCryptoFileComponentBuilderProvider = new Provider<OpenCryptoFileComponent.Builder>() {
        @Override
        public OpenCryptoFileComponent.Builder get() {
          return new OpenCryptoFileComponentBuilder(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl);
        }
      };
      // A single OpenCryptoFiles registry per file system; symlinks, attribute components,
      // attribute views and the file system all share it.
      this.openCryptoFilesProvider = DoubleCheck.provider(OpenCryptoFiles_Factory.create(openCryptoFileComponentBuilderProvider));
      this.symlinksProvider = DoubleCheck.provider(Symlinks_Factory.create(cryptoPathMapperProvider, longFileNameProvider, openCryptoFilesProvider, readonlyFlagProvider));
      this.cryptoPathFactoryProvider = DoubleCheck.provider(CryptoPathFactory_Factory.create(symlinksProvider));
      // Each get returns a new DirectoryStreamComponentBuilder, so each listing built through it
      // gets its own component and processing chain.
      this.directoryStreamComponentBuilderProvider = new Provider<DirectoryStreamComponent.Builder>() {
        @Override
        public DirectoryStreamComponent.Builder get() {
          return new DirectoryStreamComponentBuilder(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl);
        }
      };
      this.directoryStreamFactoryProvider = DoubleCheck.provider(DirectoryStreamFactory_Factory.create(cryptoPathMapperProvider, directoryStreamComponentBuilderProvider));
      // Each get returns a new AttributeComponentBuilder; AttributeProvider receives this provider
      // together with the path mapper and symlinks.
      this.attributeComponentBuilderProvider = new Provider<AttributeComponent.Builder>() {
        @Override
        public AttributeComponent.Builder get() {
          return new AttributeComponentBuilder(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl);
        }
      };
      this.attributeProvider = DoubleCheck.provider(AttributeProvider_Factory.create(attributeComponentBuilderProvider, cryptoPathMapperProvider, symlinksProvider));
      // Each get returns a new AttributeViewComponentBuilder, consumed by AttributeViewProvider on
      // the next line.
      this.attributeViewComponentBuilderProvider = new Provider<AttributeViewComponent.Builder>() {
        @Override
        public AttributeViewComponent.Builder get() {
          return new AttributeViewComponentBuilder(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl);
        }
      };
      this.attributeViewProvider = DoubleCheck.provider(AttributeViewProvider_Factory.create(attributeViewComponentBuilderProvider));
      // Attribute access by name is built from the same memoized AttributeProvider and
      // AttributeViewProvider that the file system receives directly.
      this.attributeByNameProvider = DoubleCheck.provider(AttributeByNameProvider_Factory.create(attributeProvider, attributeViewProvider));
      this.ciphertextDirectoryDeleterProvider = DoubleCheck.provider(CiphertextDirectoryDeleter_Factory.create(directoryStreamFactoryProvider));
      // The file system mixes per-vault singletons with three provider-wide ones: the
      // CryptoFileSystems registry, the path matcher factory and FinallyUtil. Every file system
      // built from one provider component shares those three.
      this.cryptoFileSystemImplProvider = DoubleCheck.provider(CryptoFileSystemImpl_Factory.create(providerProvider, cryptoFileSystemProviderComponent.cryptoFileSystemsProvider, pathToVaultProvider, cryptorProvider, cryptoFileStoreProvider, cryptoFileSystemStatsProvider, cryptoPathMapperProvider, cryptoPathFactoryProvider, cryptoFileSystemProviderComponent.pathMatcherFactoryProvider, directoryStreamFactoryProvider, directoryIdProvider, attributeProvider, attributeByNameProvider, attributeViewProvider, openCryptoFilesProvider, symlinksProvider, cryptoFileSystemProviderComponent.finallyUtilProvider, ciphertextDirectoryDeleterProvider, readonlyFlagProvider, propertiesProvider));
      this.bufferPoolProvider = DoubleCheck.provider(BufferPool_Factory.create(cryptorProvider));
    }

    @Override
    public CryptoFileSystemImpl cryptoFileSystem() {
      // Memoized: the first call builds the CryptoFileSystemImpl and every later call returns that
      // same instance.
      return cryptoFileSystemImplProvider.get();
    }
  }
}
