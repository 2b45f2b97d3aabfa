/*
 * Dagger subcomponent that builds one CleartextFileChannel per channel scope. Its builder binds
 * the open options, close listener, ciphertext channel, header flag and file header as instances,
 * and the channel's injected constructor receives them.
 */
package org.ixrato.cryptofs.ch;

import dagger.BindsInstance;
import dagger.Subcomponent;
import org.ixrato.cryptofs.EffectiveOpenOptions;
import org.ixrato.cryptolib.api.FileHeader;

import java.nio.channels.FileChannel;

@ChannelScoped
@Subcomponent
public interface ChannelComponent {

	CleartextFileChannel channel();

	@Subcomponent.Builder
	interface Builder {

		@BindsInstance
		Builder openOptions(EffectiveOpenOptions options);

		@BindsInstance
		Builder onClose(ChannelCloseListener listener);

		@BindsInstance
		Builder ciphertextChannel(FileChannel ciphertextChannel);

		/**
		 * The qualifier makes this boolean the channel's initial mustWriteHeader flag.
		 */
		@BindsInstance
		Builder mustWriteHeader(@MustWriteHeader boolean mustWriteHeader);

		@BindsInstance
		Builder fileHeader(FileHeader fileHeader);

		ChannelComponent build();
	}
}
