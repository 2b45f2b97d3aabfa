/*
 * Dagger component that wires MigrationModule into a Migrators instance; its builder needs a
 * SecureRandom, which each migrator constructor receives.
 */
package org.ixrato.cryptofs.migration;

import dagger.BindsInstance;
import dagger.Component;

import java.security.SecureRandom;

@Component(modules = MigrationModule.class)
interface MigrationComponent {

	Migrators migrators();

	@Component.Builder
	interface Builder {

		@BindsInstance
		Builder csprng(SecureRandom csprng);

		MigrationComponent build();
	}
}
