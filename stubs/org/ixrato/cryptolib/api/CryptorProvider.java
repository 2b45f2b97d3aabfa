// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

import java.security.SecureRandom;

public class CryptorProvider {

	public static Cryptor provide(Masterkey masterkey, SecureRandom csprng) {
		Masterkey key = masterkey.copy();
		FileHeaderCryptor header = new FileHeaderCryptor(key, csprng);
		FileContentCryptor content = new FileContentCryptor(csprng);
		FileNameCryptor name = new FileNameCryptor(key);
		return new Cryptor() {
			public FileHeaderCryptor fileHeaderCryptor() {
				return header;
			}

			public FileContentCryptor fileContentCryptor() {
				return content;
			}

			public FileNameCryptor fileNameCryptor() {
				return name;
			}

			public void destroy() {
				key.destroy();
			}

			public boolean isDestroyed() {
				return key.isDestroyed();
			}
		};
	}
}
