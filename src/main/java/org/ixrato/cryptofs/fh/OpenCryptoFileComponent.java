/*
 * Per-file injection subcomponent. It is built with the file's original ciphertext path and a
 * close listener, and it supplies the OpenCryptoFile and builders for its cleartext channels, all
 * sharing the file-scoped objects.
 */
package org.ixrato.cryptofs.fh;

import dagger.BindsInstance;
import dagger.Subcomponent;
import org.ixrato.cryptofs.ch.ChannelComponent;

import java.nio.file.Path;

@OpenFileScoped
@Subcomponent(modules = OpenCryptoFileModule.class)
public interface OpenCryptoFileComponent {

	OpenCryptoFile openCryptoFile();

	ChannelComponent.Builder newChannelComponent();

	@Subcomponent.Builder
	interface Builder {

		@BindsInstance
		Builder path(@OriginalOpenFilePath Path path);

		@BindsInstance
		Builder onClose(FileCloseListener onClose);

		OpenCryptoFileComponent build();
	}
}
