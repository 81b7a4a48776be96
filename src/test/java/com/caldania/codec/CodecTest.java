/*
 * Checks the codec helpers in isolation: Base64 padding, line breaks and invalid input;
 * AccountStore keeping one entry per account with the newest first; and CacheStore reading back
 * the "account:password:uid" entries it saved.
 */
package com.caldania.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

	@Test
	public void base64RoundTripsWithBothPaddings() {
		// Three input bytes give four characters with no padding, two give one "=" and one gives
		// "==".
		assertEquals("YWJj", Base64.encode("abc".getBytes()));
		assertEquals("YWI=", Base64.encode("ab".getBytes()));
		assertEquals("YQ==", Base64.encode("a".getBytes()));
		assertEquals("abcab", Base64.decode(Base64.encode("abcab".getBytes())));
		assertEquals("abca", Base64.decode(Base64.encode("abca".getBytes())));
		// A line break inside the encoded text is skipped when decoding.
		assertEquals("abc", Base64.decode("YW\nJj"));
		// Input whose length is not a multiple of four decodes to null rather than to partial
		// text.
		assertNull(Base64.decode("YWJ"));
		// A padded form that differs from what encode outputs is refused with null.
		assertNull(Base64.decode("YR=="));
	}

	@Test
	public void accountStoreKeepsTheLastSavedAccountFirst() {
		AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());
		assertFalse(store.hasAccounts());
		store.saveAccount("ann", "pw1", "1");
		store.saveAccount("bob", "pw2", "2");
		// Saving an account that is already stored replaces its password and moves it to the front
		// rather than adding a second entry.
		store.saveAccount("ann", "pw3", "1");
		assertEquals("[{uid=1, password=pw3, account=ann}, {uid=2, password=pw2, account=bob}]",
				store.getAccounts().toString());
		// Slot 1 is the most recently saved account.
		assertEquals("ann", store.getValue("account_file_name", "account_1"));
		assertEquals("pw3", store.getPassword("password_1"));
	}

	@Test
	public void cacheStoreReadsBackWhatItSaved() {
		CacheStore cache = new CacheStore();
		assertFalse(cache.hasCachedAccounts());
		// The first three arguments are left empty, and only the '#'-separated entries are
		// checked.
		cache.save("", "", "", "ann:pw1:1#bob:pw2:2#");
		assertTrue(cache.hasCachedAccounts());
		assertEquals("ann:pw1:1", cache.readCachedAccounts().get("user0"));
		assertEquals("bob:pw2:2", cache.readCachedAccounts().get("user1"));
	}
}
