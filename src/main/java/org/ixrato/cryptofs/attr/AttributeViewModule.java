/*
 * Maps each supported view interface to its implementation in a class-keyed map, then picks the
 * entry for the requested class. Four view kinds are bound: basic, POSIX, DOS and owner, and every
 * implementation shares the path and link options bound in the view component.
 */
package org.ixrato.cryptofs.attr;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import javax.inject.Provider;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.PosixFileAttributeView;
import java.util.Map;
import java.util.Optional;

@Module
abstract class AttributeViewModule {

	@Binds
	@IntoMap
	@ClassKey(BasicFileAttributeView.class)
	abstract FileAttributeView bindBasicView(CryptoBasicFileAttributeView view);

	@Binds
	@IntoMap
	@ClassKey(PosixFileAttributeView.class)
	abstract FileAttributeView bindPosixView(CryptoPosixFileAttributeView view);

	@Binds
	@IntoMap
	@ClassKey(DosFileAttributeView.class)
	abstract FileAttributeView bindDosView(CryptoDosFileAttributeView view);

	@Binds
	@IntoMap
	@ClassKey(FileOwnerAttributeView.class)
	abstract FileAttributeView bindOwnerView(CryptoFileOwnerAttributeView view);

	@Provides
	@AttributeViewScoped
	static Optional<FileAttributeView> provideAttributeView(Map<Class<?>, Provider<FileAttributeView>> providers, Class<? extends FileAttributeView> requestedType) {
		// The lookup uses the exact class object, so a subinterface or an unlisted view such as
		// AclFileAttributeView yields an empty Optional. Provider.get runs only on a hit, so views
		// that were not requested are never built.
		return Optional.ofNullable(providers.get(requestedType)).map(Provider::get);
	}
}
