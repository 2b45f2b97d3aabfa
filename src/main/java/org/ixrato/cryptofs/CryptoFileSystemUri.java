/*
 * Converts between cryptofs URIs and the pair of vault directory and path inside the vault. The
 * vault's own file URI is URL-encoded into the authority part, and the inner path becomes the URI
 * path.
 */
package org.ixrato.cryptofs;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Path;

public class CryptoFileSystemUri {

	public static final String URI_SCHEME = "cryptofs";

	private final Path pathToVault;
	private final String pathInsideVault;

	private CryptoFileSystemUri(Path pathToVault, String pathInsideVault) {
		this.pathToVault = pathToVault;
		this.pathInsideVault = pathInsideVault;
	}

	public static CryptoFileSystemUri parse(URI uri) {
		// A URI without an authority cannot name a vault, so it is rejected together with URIs of
		// other schemes.
		if (!URI_SCHEME.equals(uri.getScheme()) || uri.getRawAuthority() == null) {
			throw new IllegalArgumentException("Not a " + URI_SCHEME + " URI: " + uri);
		}
		// Decoding reverses the encoding done in create(). The decoded authority is a URI, so
		// Path.of picks the provider that matches its scheme.
		Path vault = Path.of(URI.create(URLDecoder.decode(uri.getRawAuthority(), UTF_8)));
		String path = uri.getPath();
		// A missing or empty path means the vault root.
		return new CryptoFileSystemUri(vault, path == null || path.isEmpty() ? "/" : path);
	}

	public static URI create(Path pathToVault, String... pathComponents) {
		String vault = URLEncoder.encode(pathToVault.toAbsolutePath().normalize().toUri().toString(), UTF_8);
		String path = String.join("/", pathComponents);
		try {
			// The multi-argument URI constructor escapes illegal characters, and getRawPath keeps
			// them escaped. For example, the components a and "b c" give the path /a/b%20c.
			return URI.create(URI_SCHEME + "://" + vault + new URI(null, null, path.startsWith("/") ? path : "/" + path, null).getRawPath());
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Path pathToVault() {
		return pathToVault;
	}

	public String pathInsideVault() {
		return pathInsideVault;
	}

}
