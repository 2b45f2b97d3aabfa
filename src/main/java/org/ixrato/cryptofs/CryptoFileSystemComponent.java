/*
 * Dagger subcomponent scoped to one vault file system. Its builder binds the cryptor, vault
 * config, provider, vault path and properties as instances. build then yields a component whose
 * cryptoFileSystem method returns the implementation wired from them.
 */
package org.ixrato.cryptofs;

import java.nio.file.Path;

import org.ixrato.cryptolib.api.Cryptor;

import dagger.BindsInstance;
import dagger.Subcomponent;

@CryptoFileSystemScoped
@Subcomponent(modules = CryptoFileSystemModule.class)
interface CryptoFileSystemComponent {

	CryptoFileSystemImpl cryptoFileSystem();

	/**
	 * Dagger requires each bound instance to be set before build; an unset one makes build fail.
	 */
	@Subcomponent.Builder
	interface Builder {

		@BindsInstance
		Builder cryptor(Cryptor cryptor);

		@BindsInstance
		Builder vaultConfig(VaultConfig vaultConfig);

		@BindsInstance
		Builder provider(CryptoFileSystemProvider provider);

		@BindsInstance
		Builder pathToVault(Path pathToVault);

		@BindsInstance
		Builder properties(CryptoFileSystemProperties properties);

		CryptoFileSystemComponent build();
	}

}
