/*
 * Dagger subcomponent that builds one cleartext attributes object per read: its builder binds the
 * ciphertext path, its file type and the attributes read there, and attributes() returns the
 * wrapper that AttributeModule chooses from them.
 */
package org.ixrato.cryptofs.attr;

import dagger.BindsInstance;
import dagger.Subcomponent;
import org.ixrato.cryptofs.common.CiphertextFileType;

import javax.inject.Named;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

@AttributeScoped
@Subcomponent(modules = AttributeModule.class)
public interface AttributeComponent {

	BasicFileAttributes attributes();

	@Subcomponent.Builder
	interface Builder {

		@BindsInstance
		Builder ciphertextPath(Path ciphertextPath);

		@BindsInstance
		Builder ciphertextFileType(CiphertextFileType ciphertextFileType);

		@BindsInstance
		Builder ciphertextAttributes(@Named("ciphertext") BasicFileAttributes ciphertextAttributes);

		AttributeComponent build();
	}
}
