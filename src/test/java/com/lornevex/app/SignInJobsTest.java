/*
 * Exercises the account screens under Robolectric against the live server: email sign-in, Facebook
 * sign-in through LoginManager's test account, sign-up, and the forgot-password and reset-password
 * flow. Most tests make a fresh customer with unique and register, fill fields with fill and tap
 * buttons. They then wait with Idle.until for either a started screen or an alert.
 * waitForNextScreen and alertText are the shared readers of results. ShadowAlertDialog.reset must
 * run before a second tap on the same screen, or the old alert is read as the new one.
 */
package com.lornevex.app;

import static com.lornevex.Steps.enc;
import static com.lornevex.Steps.fill;
import static com.lornevex.Steps.register;
import static com.lornevex.Steps.server;
import static com.lornevex.Steps.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.helper.SharedPreferencesHandler;
import com.lornevex.Idle;
import com.lornevex.constant.MyConstants;
import com.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Sign-in (email and Facebook), sign-up and the forgotten-password reset, from their screens against the server. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void clearFacebook() {
		// The Facebook test account is static in LoginManager. It is cleared after each test so
		// one test's account cannot sign in the next.
		LoginManager.setTestAccount(null, null, null, null);
	}

	@Test
	public void signInWithEmailKeepsTheCustomerRestoresTheCartAndOpensTheMainMenu() throws Exception {
		String email = unique("dana");
		register(email, "Dana", "Reyes", "2175550100", "secret1");
		// Creates a guest cart with two of item 201. Its session id and token are stored as the
		// app keeps them for a guest, so sign-in can carry the cart over to the customer.
		JSONObject guestCart = server("add_item_to_cart.php?products_id=201&quantity=2").getJSONObject("data");
		CommonUtils utils = new CommonUtils(context);
		utils.set_shared_preferences(context, MyConstants.SessionId, guestCart.getString("sessId"));
		utils.set_shared_preferences(context, MyConstants.Sessiontoken, guestCart.getString("sessiontoken"));
		// Cleared so the final check proves that this sign-in set the cart count, not an earlier
		// test.
		ChooseMenuActivity.items_in_cart = null;

		SignInActivity signIn = signInScreenFromMyAccount();
		Intent next = signIn(signIn, email, "secret1");

		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(signIn.isFinishing());
		// The id must be stored under both preference helpers, and the two must agree.
		String id = SharedPreferencesHandler.getStringValues(context, "customers_id");
		assertFalse(id.isEmpty());
		assertEquals(id, utils.get_shared_preferences(context, MyConstants.Customer_Id));
		assertEquals("Dana", SharedPreferencesHandler.getStringValues(context, "CustomerFirstName"));
		// The count matches the guest cart's quantity of 2, now held for the signed-in customer.
		assertEquals("2", ChooseMenuActivity.items_in_cart);
	}

	@Test
	public void signInFromACartOrDealReturnsThere() throws Exception {
		String email = unique("ravi");
		register(email, "Ravi", "Shah", "2175550101", "secret1");
		// The flag marks a sign-in started from a cart or deal; with it set, the screen should
		// finish and hand control back to its caller.
		Intent fromDeal = new Intent(context, SignInActivity.class).putExtra("comeBackAndMakePayment", true);
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, fromDeal).setup().get();

		fill(signIn, R.id.emaillabelet, email);
		fill(signIn, R.id.passwordlabelet, "secret1");
		signIn.findViewById(R.id.signinbtn).performClick();
		Idle.until("the sign-in screen to close", signIn::isFinishing);

		// Finishing without starting anything is how the caller gets control back.
		assertNull(shadowOf(signIn).getNextStartedActivity());
		assertEquals(email, SharedPreferencesHandler.getStringValues(context, "customers_email"));
	}

	@Test
	public void signInRefusesEmptyOrMalformedEmailAndShowsTheServersTextForAWrongPassword() throws Exception {
		String email = unique("wrong");
		register(email, "Lee", "Park", "2175550102", "secret1");
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();

		// Each call resets dialogs and reuses the same screen. The first three texts are the
		// screen's own refusals, and the last comes back from the server.
		assertEquals("Please enter E-mail.", alertAfterSignIn(signIn, "", "secret1"));
		assertEquals("Please enter valid Email address.", alertAfterSignIn(signIn, "lee.example", "secret1"));
		assertEquals("Please enter Password.", alertAfterSignIn(signIn, email, ""));
		assertEquals("Invalid email or password.", alertAfterSignIn(signIn, email, "secret2"));
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}

	@Test
	public void facebookSignInRegistersAnUnknownAccountThenSignsTheKnownAccountIn() throws Exception {
		String email = unique("fb");
		// nanoTime gives a Facebook id that no earlier run has registered, so the first sign-in
		// takes the registering branch.
		String facebookId = "fb" + System.nanoTime();
		LoginManager.setTestAccount(facebookId, email, "Mary Ann", "De Luca");

		SignInActivity first = Robolectric.buildActivity(SignInActivity.class).setup().get();
		first.findViewById(R.id.signinfbbtn).performClick();
		Intent next = waitForNextScreen(first);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(email, SharedPreferencesHandler.getStringValues(context, "customers_email"));
		assertEquals("De Luca", SharedPreferencesHandler.getStringValues(context, "customers_lname"));
		String id = SharedPreferencesHandler.getStringValues(context, "customers_id");

		// Blanking the stored id signs the device out. The second sign-in must then find the
		// existing account and store the same id, not register a new one.
		SharedPreferencesHandler.setStringValues(context, "customers_id", "");
		SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
		again.findViewById(R.id.signinfbbtn).performClick();
		next = waitForNextScreen(again);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, SharedPreferencesHandler.getStringValues(context, "customers_id"));
	}

	@Test
	public void facebookSignInWithTheEmailOfAPasswordAccountShowsTheServersTextOnce() throws Exception {
		String email = unique("taken");
		register(email, "Kim", "Lo", "2175550103", "secret1");
		// A new Facebook id paired with an email already held by a password account.
		LoginManager.setTestAccount("fb" + System.nanoTime(), email, "Kim", "Lo");

		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signIn.findViewById(R.id.signinfbbtn).performClick();
		Idle.until("an alert", () -> alertText() != null);

		assertEquals("Email already registered.", alertText());
		// The refusal leaves the user on the sign-in screen.
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}

	@Test
	public void signUpRegistersAndThatEmailAndPasswordSignIn() throws Exception {
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signIn.findViewById(R.id.sign_up).performClick();
		Intent toSignUp = shadowOf(signIn).getNextStartedActivity();
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, toSignUp).setup().get();
		String email = unique("sam");
		// A password with a space and a plus: sign-up sends it encoded, so sign-in must too.
		String password = "open sesame+1";
		fill(signUp, R.id.fnamelabelet, "Sam");
		fill(signUp, R.id.lnamelabelet, "Cole");
		fill(signUp, R.id.emaillabelet, email);
		fill(signUp, R.id.phonelabelet, "2175550104");
		fill(signUp, R.id.passwordlabelet, password);
		signUp.findViewById(R.id.continuebtn).performClick();
		Idle.until("the registration alert", () -> alertText() != null);
		assertEquals("Successfully registered", alertText());
		// The sign-up request must appear in the log, yet no logged URL may contain the password
		// in its encoded form.
		assertTrue(requestedUrls().contains("sign_up.php"));
		assertFalse("password in the URL", requestedUrls().contains(enc(password)));
		// Confirming the success alert is what closes the sign-up screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(signUp.isFinishing());

		SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
		Intent next = signIn(again, email, password);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Sam", SharedPreferencesHandler.getStringValues(context, "CustomerFirstName"));
	}

	@Test
	public void signUpRefusesMissingFields() {
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		fill(signUp, R.id.fnamelabelet, "Ann");
		fill(signUp, R.id.emaillabelet, unique("ann"));
		fill(signUp, R.id.phonelabelet, "2175550105");
		fill(signUp, R.id.passwordlabelet, "secret1");
		// Last name is left empty, so the screen refuses the form, and one idle of the main looper
		// is enough for that alert to show.
		signUp.findViewById(R.id.continuebtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please enter all fields.", alertText());

		fill(signUp, R.id.lnamelabelet, "Bell");
		fill(signUp, R.id.passwordlabelet, "");
		// Clears the previous alert so alertText stays null until the new answer arrives.
		ShadowAlertDialog.reset();
		signUp.findViewById(R.id.continuebtn).performClick();
		// With every field but the password filled, the refusal has to be waited for rather than
		// read after a single idle.
		Idle.until("the server's refusal", () -> alertText() != null);
		assertEquals("Please enter a password.", alertText());
		// A refusal keeps the sign-up screen open.
		assertFalse(signUp.isFinishing());
	}

	@Test
	public void forgotPasswordMailsACodeThatResetsThePasswordForSignIn() throws Exception {
		String email = unique("rita");
		register(email, "Rita", "Moss", "2175550106", "oldpass");
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signIn.findViewById(R.id.forgotlabel).performClick();
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
				shadowOf(signIn).getNextStartedActivity()).setup().get();
		fill(forgot, R.id.emaillabelet, email);
		forgot.findViewById(R.id.donebtn).performClick();
		Idle.until("the code-sent alert", () -> alertText() != null);
		assertEquals("We have sent you a verification code at your email id. Please check.", alertText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the code-sent alert moves on to the reset screen.
		Intent toReset = shadowOf(forgot).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), toReset.getComponent().getClassName());

		// Reads the test server's mail for this address from server.dir/mail/<email>.txt.
		String mail = new String(Files.readAllBytes(Paths.get(System.getProperty("server.dir"), "mail", email + ".txt")),
				StandardCharsets.UTF_8);
		// Keeps only the digits after "verification code is". If the mail lacks that phrase,
		// replaceAll leaves the whole text, and the reset then fails on a wrong code.
		String code = mail.replaceAll("(?s).*verification code is (\\d+).*", "$1");
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
		fill(reset, R.id.validationlblet, code);
		// The new password holds a space, which is checked below to stay out of the logged URLs.
		fill(reset, R.id.passwordlabelet, "newpass 2");
		fill(reset, R.id.repasswordlabelet, "newpass 2");
		reset.findViewById(R.id.donebtn).performClick();
		Idle.until("the changed alert", () -> alertText() != null);
		assertEquals("Password changed successfully.Please login with new password.", alertText());
		assertTrue(requestedUrls().contains("reset_password.php"));
		assertFalse("password in the URL", requestedUrls().contains(enc("newpass 2")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the changed alert goes back to sign-in, where the new password must now work.
		Intent back = shadowOf(reset).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), back.getComponent().getClassName());

		SignInActivity again = Robolectric.buildActivity(SignInActivity.class, back).setup().get();
		Intent next = signIn(again, email, "newpass 2");
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void resetPasswordRefusesAWrongCodeAndPasswordsThatDiffer() throws Exception {
		String email = unique("otto");
		register(email, "Otto", "Berg", "2175550107", "oldpass");
		// Asks the server for a code directly, so one exists for this email without going through
		// the forgot-password screen.
		server("forgot_password.php?email=" + enc(email));
		// The reset screen is built here without the forgot screen's intent, so it takes the email
		// from this static field.
		ResetPasswordActivity.Emailtext = email;
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();

		fill(reset, R.id.validationlblet, "x1");
		fill(reset, R.id.passwordlabelet, "newpass");
		fill(reset, R.id.repasswordlabelet, "newpass2");
		// The mismatched passwords are caught on the screen itself, before the wrong code matters.
		reset.findViewById(R.id.donebtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Password does not match.", alertText());

		ShadowAlertDialog.reset();
		fill(reset, R.id.repasswordlabelet, "newpass");
		reset.findViewById(R.id.donebtn).performClick();
		Idle.until("the server's refusal", () -> alertText() != null);
		// With matching passwords the request now reaches the server, which rejects the code x1.
		assertEquals("Invalid verification code.", alertText());
		assertNull(shadowOf(reset).getNextStartedActivity());
	}

	/** My account, opened with nobody signed in, hands over to sign-in: that is the screen built here. */
	private SignInActivity signInScreenFromMyAccount() {
		// An empty id means nobody is signed in, which makes the account screen hand over to
		// sign-in at once.
		SharedPreferencesHandler.setStringValues(context, "customers_id", "");
		Activity account = Robolectric.buildActivity(AddressSignInActivity.class).setup().get();
		Intent toSignIn = shadowOf(account).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), toSignIn.getComponent().getClassName());
		return Robolectric.buildActivity(SignInActivity.class, toSignIn).setup().get();
	}

	/** Types the email and password, taps Sign in and returns the screen it opens. */
	static Intent signIn(SignInActivity signIn, String email, String password) {
		fill(signIn, R.id.emaillabelet, email);
		fill(signIn, R.id.passwordlabelet, password);
		signIn.findViewById(R.id.signinbtn).performClick();
		return waitForNextScreen(signIn);
	}

	private static Intent waitForNextScreen(Activity activity) {
		// Stops on whichever comes first, a started screen or an alert. peek leaves the intent
		// queued so the next line can take it.
		Idle.until("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null || alertText() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// If an alert appeared instead, the failure message carries its text.
		assertTrue("alert instead: " + alertText(), next != null);
		return next;
	}

	private String alertAfterSignIn(SignInActivity signIn, String email, String password) {
		// Resets first so an alert from an earlier attempt on this screen is not returned.
		ShadowAlertDialog.reset();
		fill(signIn, R.id.emaillabelet, email);
		fill(signIn, R.id.passwordlabelet, password);
		signIn.findViewById(R.id.signinbtn).performClick();
		Idle.until("an alert", () -> alertText() != null);
		return alertText();
	}

	/** The URLs the app has requested, as HttpsPost logs them. */
	private static String requestedUrls() {
		StringBuilder urls = new StringBuilder();
		// The tag includes the trailing space that HttpsPost logs with. Each message is one URL,
		// and they are joined one per line.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("URL https ")) {
			urls.append(item.msg).append('\n');
		}
		return urls.toString();
	}

	/** The message (or, without one, the title) of the alert on screen; null when none shows. */
	static String alertText() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// A ProgressDialog is also an AlertDialog, so without this check a loading spinner would
		// count as the answer.
		if (alert == null || !alert.isShowing() || alert instanceof ProgressDialog) {
			return null;
		}
		CharSequence message = shadowOf(alert).getMessage();
		// Falls back to the title for alerts that have no message body.
		return String.valueOf(message != null && message.length() > 0 ? message : shadowOf(alert).getTitle());
	}
}
