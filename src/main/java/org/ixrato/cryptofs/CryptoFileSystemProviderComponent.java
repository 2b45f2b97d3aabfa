/*
 * Application-wide Dagger component, built once per provider with a SecureRandom supplied by the
 * caller. It hands out the singleton registry of open file systems and the operations that move
 * and copy between vaults.
 */
package org.ixrato.cryptofs;

import java.security.SecureRandom;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Singleton scope gives every request to this component the same CryptoFileSystems instance.
 */
@Singleton
@Component
interface CryptoFileSystemProviderComponent {

	CryptoFileSystems fileSystems();

	MoveOperation moveOperation();

	CopyOperation copyOperation();

	@Component.Builder
	interface Builder {

		@BindsInstance
		Builder csprng(SecureRandom csprng);

		CryptoFileSystemProviderComponent build();
	}

}
