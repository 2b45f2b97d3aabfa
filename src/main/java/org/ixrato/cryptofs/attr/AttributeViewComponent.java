/*
 * Dagger subcomponent built once per view request: its builder binds the cleartext path, the
 * wanted view class and the link options, and attributeView() returns the matching view, or empty
 * when that class has no binding.
 */
package org.ixrato.cryptofs.attr;

import dagger.BindsInstance;
import dagger.Subcomponent;
import org.ixrato.cryptofs.CryptoPath;

import java.nio.file.LinkOption;
import java.nio.file.attribute.FileAttributeView;
import java.util.Optional;

@AttributeViewScoped
@Subcomponent(modules = AttributeViewModule.class)
public interface AttributeViewComponent {

	Optional<FileAttributeView> attributeView();

	@Subcomponent.Builder
	interface Builder {

		@BindsInstance
		Builder cleartextPath(CryptoPath cleartextPath);

		@BindsInstance
		Builder viewType(Class<? extends FileAttributeView> viewType);

		@BindsInstance
		Builder linkOptions(LinkOption[] linkOptions);

		AttributeViewComponent build();
	}
}
