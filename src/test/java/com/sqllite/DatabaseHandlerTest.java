/*
 * Checks DatabaseHandler as a store of JSON replies keyed by request URL: lookup, replacement and
 * clearing. An ID of -1 marks a URL that is not stored.
 */
package com.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private static final String LOCATIONS = "https://ordering.example/services/get_locations.php";

	private DatabaseHandler db;

	@Before
	public void setUp() {
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	@Test
	public void storedReplyIsFoundByItsUrl() {
		db.addUrlData(new UrlWithJsonData(LOCATIONS, "{\"data\":1}"));

		// A second handler finds the row, so the reply is kept in the database, not in the handler
		// object.
		UrlWithJsonData found = new DatabaseHandler(RuntimeEnvironment.getApplication())
				.getUrlData(LOCATIONS);
		assertNotEquals(-1, found.getID());
		assertEquals("{\"data\":1}", found.getData());
	}

	@Test
	public void urlNotStoredGivesMinusOne() {
		db.addUrlData(new UrlWithJsonData(LOCATIONS, "{}"));

		// Lookup matches the whole URL, so the same address with a query string is a different
		// key.
		assertEquals(-1, db.getUrlData(LOCATIONS + "?pick_list=Y").getID());
	}

	@Test
	public void secondReplyForSameUrlReplacesFirst() {
		db.addUrlData(new UrlWithJsonData(LOCATIONS, "old"));
		db.addUrlData(new UrlWithJsonData(LOCATIONS, "new"));

		assertEquals(1, db.getUrlDataCount());
		assertEquals("new", db.getUrlData(LOCATIONS).getData());
	}

	@Test
	public void deleteAllDataEmptiesTheStore() {
		db.addUrlData(new UrlWithJsonData(LOCATIONS, "a"));
		// The quote characters in this key must be stored and deleted like any other characters.
		db.addUrlData(new UrlWithJsonData(LOCATIONS + "?x='1'", "b"));

		db.deleteAllData();

		assertEquals(0, db.getUrlDataCount());
		assertEquals(-1, db.getUrlData(LOCATIONS).getID());
	}
}
