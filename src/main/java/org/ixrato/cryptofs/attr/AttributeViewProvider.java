/*
 * Entry point for attribute views of a cleartext path; each call builds a new
 * AttributeViewComponent from the path, the view type and the link options.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.CryptoPath;

import javax.inject.Inject;
import javax.inject.Provider;
import java.nio.file.LinkOption;
import java.nio.file.attribute.FileAttributeView;

@CryptoFileSystemScoped
public class AttributeViewProvider {

	private final Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider;

	@Inject
	AttributeViewProvider(Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider) {
		this.attrViewComponentBuilderProvider = attrViewComponentBuilderProvider;
	}

	public <A extends FileAttributeView> A getAttributeView(CryptoPath cleartextPath, Class<A> type, LinkOption... options) {
		AttributeViewComponent component = attrViewComponentBuilderProvider.get()
				.cleartextPath(cleartextPath)
				.viewType(type)
				.linkOptions(options)
				.build();
		// An unsupported view type becomes null, and casting null succeeds, so callers receive
		// null rather than an exception.
		return type.cast(component.attributeView().orElse(null));
	}
}
