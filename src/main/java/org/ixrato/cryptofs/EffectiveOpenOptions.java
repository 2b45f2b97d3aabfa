/*
 * Normalizes a caller's open options into an effective set and answers queries about it. from
 * applies the rules: APPEND implies WRITE and excludes READ and TRUNCATE_EXISTING, and no WRITE
 * implies READ and drops the creation options. Writing or delete-on-close fails on a read-only
 * vault. createOpenOptionsForEncryptedFile derives the options for the ciphertext channel.
 */
package org.ixrato.cryptofs;

import java.io.IOException;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.util.HashSet;
import java.util.Set;

import static java.nio.file.StandardOpenOption.*;

public class EffectiveOpenOptions {

	private final Set<OpenOption> options;

	private EffectiveOpenOptions(Set<OpenOption> options) {
		this.options = options;
	}

	public static EffectiveOpenOptions from(Set<? extends OpenOption> options, ReadonlyFlag readonlyFlag) throws IOException {
		// Copies the input, so the caller's set is never changed.
		Set<OpenOption> result = new HashSet<>(options);
		if (result.contains(APPEND)) {
			if (result.contains(READ) || result.contains(TRUNCATE_EXISTING)) {
				throw new IllegalArgumentException("APPEND not allowed with READ or TRUNCATE_EXISTING");
			}
			result.add(WRITE);
		}
		if (!result.contains(WRITE)) {
			result.add(READ);
			// Creation and truncation only apply when writing, so opening with {CREATE} alone
			// becomes {READ}.
			result.removeAll(Set.of(CREATE, CREATE_NEW, TRUNCATE_EXISTING));
		}
		if (result.contains(WRITE) || result.contains(DELETE_ON_CLOSE)) {
			readonlyFlag.assertWritable();
		}
		return new EffectiveOpenOptions(result);
	}

	public boolean create() {
		return options.contains(CREATE);
	}

	public boolean createNew() {
		return options.contains(CREATE_NEW);
	}

	public boolean readable() {
		return options.contains(READ);
	}

	public boolean writable() {
		return options.contains(WRITE);
	}

	public boolean append() {
		return options.contains(APPEND);
	}

	public boolean truncateExisting() {
		return options.contains(TRUNCATE_EXISTING);
	}

	public boolean deleteOnClose() {
		return options.contains(DELETE_ON_CLOSE);
	}

	public boolean noFollowLinks() {
		return options.contains(LinkOption.NOFOLLOW_LINKS);
	}

	// the cleartext channel handles APPEND and TRUNCATE_EXISTING itself
	public Set<OpenOption> createOpenOptionsForEncryptedFile() {
		Set<OpenOption> result = new HashSet<>(options);
		// READ is always added, so a cleartext open of {WRITE, APPEND} yields {WRITE, READ} for
		// the ciphertext.
		result.add(READ);
		result.removeAll(Set.of(APPEND, TRUNCATE_EXISTING));
		return result;
	}
}
