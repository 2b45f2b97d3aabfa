/*
 * Holds the vault format version and the name shortening threshold, and carries them as an
 * HMAC-SHA256 signed JWT. New configs come from the builder. Existing ones are decoded without
 * checks into UnverifiedVaultConfig, whose key id and alleged version can be read to pick the key.
 * Only verify, given the raw key and the expected version, yields a VaultConfig.
 */
package org.ixrato.cryptofs;

import java.net.URI;

import org.ixrato.cryptofs.common.Constants;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.InvalidClaimException;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.exceptions.SignatureVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;

public class VaultConfig {

	private static final String FORMAT_CLAIM = "format";
	private static final String SHORTENING_CLAIM = "shorteningThreshold";

	private final int vaultVersion;
	private final int shorteningThreshold;

	private VaultConfig(int vaultVersion, int shorteningThreshold) {
		this.vaultVersion = vaultVersion;
		this.shorteningThreshold = shorteningThreshold;
	}

	public int getVaultVersion() {
		return vaultVersion;
	}

	public int getShorteningThreshold() {
		return shorteningThreshold;
	}

	public String toToken(String keyId, byte[] rawKey) {
		// The key id goes into the token header and the two values into claims, all signed with
		// the raw key.
		return JWT.create().withKeyId(keyId).withClaim(FORMAT_CLAIM, vaultVersion).withClaim(SHORTENING_CLAIM, shorteningThreshold).sign(Algorithm.HMAC256(rawKey));
	}

	public static VaultConfigBuilder createNew() {
		return new VaultConfigBuilder();
	}

	public static UnverifiedVaultConfig decode(String token) throws VaultConfigLoadException {
		try {
			return new UnverifiedVaultConfig(JWT.decode(token));
		} catch (JWTDecodeException e) {
			throw new VaultConfigLoadException("Vault config is no valid token: " + e.getMessage());
		}
	}

	public static class UnverifiedVaultConfig {

		private final DecodedJWT jwt;

		private UnverifiedVaultConfig(DecodedJWT jwt) {
			this.jwt = jwt;
		}

		public URI getKeyId() {
			// URI.create throws if the key id is absent or not a valid URI.
			return URI.create(jwt.getKeyId());
		}

		public int allegedVaultVersion() {
			// Read before any signature check, so the value may have been altered.
			return jwt.getClaim(FORMAT_CLAIM).asInt();
		}

		public VaultConfig verify(byte[] rawKey, int expectedVaultVersion) throws VaultConfigLoadException {
			try {
				// Checks the signature and that the format claim equals the expected version; the
				// threshold is read only after both pass.
				JWT.require(Algorithm.HMAC256(rawKey)).withClaim(FORMAT_CLAIM, expectedVaultVersion).build().verify(jwt);
				return new VaultConfig(expectedVaultVersion, jwt.getClaim(SHORTENING_CLAIM).asInt());
			} catch (SignatureVerificationException e) {
				throw new VaultConfigLoadException("Vault config signature invalid: wrong key or tampered config");
			} catch (InvalidClaimException e) {
				throw new VaultConfigLoadException("Vault format is not " + expectedVaultVersion + ": " + e.getMessage());
			} catch (JWTVerificationException e) {
				throw new VaultConfigLoadException("Vault config invalid: " + e.getMessage());
			}
		}
	}

	public static class VaultConfigBuilder {

		private int shorteningThreshold = Constants.DEFAULT_SHORTENING_THRESHOLD;

		public VaultConfigBuilder shorteningThreshold(int shorteningThreshold) {
			this.shorteningThreshold = shorteningThreshold;
			return this;
		}

		public VaultConfig build() {
			return new VaultConfig(Constants.VAULT_VERSION, shorteningThreshold);
		}
	}

}
