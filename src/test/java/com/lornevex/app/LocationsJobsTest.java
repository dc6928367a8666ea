/*
 * Drives the Locations screen opened from the main menu's Locations button: filtering the list by
 * typed text, tapping a row to show its address, hours, phone and map marker, and calling it
 * through the phone permission flow. open clicks the button and builds the screen from the intent
 * it starts. tapRow lets the list lay out before and after a click, and map fetches the map of the
 * screen's fragment. The restaurants come from the static MainMenuActivity.mLocationList filled by
 * launch, which is how the last test can lengthen the list.
 */
package com.lornevex.app;

import static com.lornevex.Steps.click;
import static com.lornevex.Steps.text;
import static com.lornevex.app.MainMenuJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs of the Locations screen (LocationActivity), opened from the main menu's Locations button. */
@RunWith(RobolectricTestRunner.class)
public class LocationsJobsTest {

	@Test
	public void searchByCityThenATapShowsTheRestaurantAndCallsIt() {
		MainMenuActivity menu = launch().get();
		LocationActivity locations = open(menu);
		ListView list = locations.findViewById(R.id.location_list);
		// launch waited for three restaurants, so the full list shows all three.
		assertEquals(3, list.getAdapter().getCount());

		((EditText) locations.findViewById(R.id.edt_search_box)).setText("shelby");
		shadowOf(Looper.getMainLooper()).idle();
		// Typing filters by city text without any button: "shelby" leaves one row.
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0);

		View detail = locations.findViewById(R.id.pager_view);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("Brick Oven Riverside", text(detail, R.id.address));
		assertEquals("42 River Road\nShelbyville, IL 62565", text(detail, R.id.address_complete));
		assertEquals("2175550202", text(detail, R.id.phone_no));
		ListView hours = locations.findViewById(R.id.lstTimeHours);
		// Seven rows of hours, starting with Sunday at row 0; the open time carries a trailing
		// dash so the two columns read as a range.
		assertEquals(7, hours.getAdapter().getCount());
		View sunday = hours.getChildAt(0);
		assertEquals("Sun", text(sunday, R.id.txtDayOfWeek));
		assertEquals("11:00 AM-", text(sunday, R.id.txtOpenHours));
		assertEquals("10:00 PM", text(sunday, R.id.txtCloseHours));
		// The marker sits at the tapped restaurant's coordinates.
		LatLng marker = map(locations).getMarkers().get(0).getPosition();
		assertEquals(39.4064, marker.latitude, 1e-6);
		assertEquals(-88.7901, marker.longitude, 1e-6);

		click(locations, R.id.right_image_button);
		// The call button first asks for CALL_PHONE; the test grants it and hands the result to
		// the screen itself, and the call is placed only after that.
		ShadowActivity.PermissionsRequest asked = shadowOf(locations).getLastRequestedPermission();
		assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		locations.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		Intent call = shadowOf(locations).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// ACTION_CALL dials at once, with the phone number of the shown restaurant as the tel:
		// URI.
		assertEquals(Uri.parse("tel:2175550202"), call.getData());
	}

	@Test
	public void aSearchOnAnEarlierVisitDoesNotChangeWhatTheFullListOpens() {
		MainMenuActivity menu = launch().get();
		LocationActivity first = open(menu);
		((EditText) first.findViewById(R.id.edt_search_box)).setText("shelby");
		shadowOf(Looper.getMainLooper()).idle();
		click(first, R.id.left_image_button);
		assertTrue(first.isFinishing());

		LocationActivity again = open(menu);
		ListView list = again.findViewById(R.id.location_list);
		// A second visit starts from all three rows again, so the filter did not stay in shared
		// state.
		assertEquals(3, list.getAdapter().getCount());
		// Row 2 of the full list is the third restaurant; with a leftover filter that position
		// would not exist.
		tapRow(list, 2);
		assertEquals("Brick Oven Harbor", text(again.findViewById(R.id.pager_view), R.id.address));
	}

	@Test
	public void theEighthRestaurantOpensWhereTheDecimalSeparatorIsAComma() {
		MainMenuActivity menu = launch().get();
		for (int i = 0; i < 5; i++) {
			// Appends copies of entries i % 3, so positions 3 to 7 hold entries 0, 1, 2, 0, 1 and
			// position 7 is a copy of entry 1, the restaurant at the same coordinates as in the
			// first test.
			MainMenuActivity.mLocationList.add(MainMenuActivity.mLocationList.get(i % 3));
		}
		Locale before = Locale.getDefault();
		// The German locale writes decimals with a comma; the default is JVM-wide, so it is
		// restored in finally for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			LocationActivity locations = open(menu);
			ListView list = locations.findViewById(R.id.location_list);
			assertEquals(8, list.getAdapter().getCount());
			// Clicks by position with no view; the rows past the first few may not be laid out as
			// children.
			list.performItemClick(null, 7, 7);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Brick Oven Riverside", text(locations.findViewById(R.id.pager_view), R.id.address));
			LatLng marker = map(locations).getMarkers().get(0).getPosition();
			// The marker still lands on the right latitude, so the coordinates are read regardless
			// of the locale's decimal separator.
			assertEquals(39.4064, marker.latitude, 1e-6);
		} finally {
			Locale.setDefault(before);
		}
	}

	private static LocationActivity open(MainMenuActivity menu) {
		click(menu, R.id.locationbtn);
		// The screen is built from the intent the Locations button started, with the extras the
		// menu put in it.
		return Robolectric.buildActivity(LocationActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static void tapRow(ListView list, int position) {
		// Idling first lays the rows out, so getChildAt(position) returns the row to click.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GoogleMap map(LocationActivity locations) {
		// getMapAsync hands the map over in a callback; the reference collects it and the idle
		// runs that callback before the map is returned.
		AtomicReference<GoogleMap> map = new AtomicReference<>();
		((MapFragment) locations.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
		shadowOf(Looper.getMainLooper()).idle();
		return map.get();
	}
}
