/*
 * Checks four helpers in turn: Utils.getProperDate, Validator's email check and its alert, a US
 * phone formatter attached as a text watcher, and an encrypt/decrypt round trip.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.helper.Validator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void properDateIsDateTimeAndMarkerForTheNextMatchingDay() {
		Calendar today = Calendar.getInstance();
		String day = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime());
		// The input is today's day of month plus an unpadded 24-hour hmm time, so "930" gives
		// today's date and "09:30 AM".
		assertEquals(date + " 09:30 AM", Utils.getProperDate(day + " 930"));
		// For "1745" the test checks only the 12-hour time and the three-part shape: 17:45 becomes
		// "05:45 PM".
		String[] parts = Utils.getProperDate(day + " 1745").split(" ");
		assertEquals(3, parts.length);
		assertEquals("05:45 PM", parts[1] + " " + parts[2]);
	}

	@Test
	public void emailValidationAcceptsAddressesAndAlertsOnInvalid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The third argument decides whether an invalid address raises a dialog. A valid address,
		// here with a trailing space, shows none.
		assertTrue(Validator.isEmailValidAlert(activity, "jane.doe@example.com ", true));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(Validator.isEmailValidAlert(activity, "jane.doe@", false));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(Validator.isEmailValidAlert(activity, "jane doe@example", true));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void phoneFormatterFormatsUsNumbersAsTyped() {
		EditText field = new EditText(context);
		field.addTextChangedListener(new UsPhoneNumberFormatter(new WeakReference<TextView>(field)));
		// Each setText runs the formatter. Ten digits become "(555) 123-4567", four digits give
		// "(555) 1", a trailing ") " is stripped, and digits past the tenth are dropped.
		field.setText("5551234567");
		assertEquals("(555) 123-4567", field.getText().toString());
		field.setText("5551");
		assertEquals("(555) 1", field.getText().toString());
		field.setText("(555) ");
		assertEquals("(555", field.getText().toString());
		field.setText("555-123-4567-89");
		assertEquals("(555) 123-4567", field.getText().toString());
	}

	@Test
	public void encryptionRoundTripsAndHidesThePlainText() {
		String key = "K3y!";
		String plain = "4111111111111111";
		// The ciphertext must differ from the plain text, and decrypt with the same key must
		// restore it, including a space and an apostrophe.
		String encrypted = EncryptionOwnMethod.encrypt(key, plain);
		assertNotEquals(plain, encrypted);
		assertEquals(plain, EncryptionOwnMethod.decrypt(key, encrypted));
		assertEquals("Jane O'Neil", EncryptionOwnMethod.decrypt(key, EncryptionOwnMethod.encrypt(key, "Jane O'Neil")));
	}
}
