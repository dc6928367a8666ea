/*
 * Checks the app's start. It resolves the manifest's launcher activity through the package manager
 * and runs it until it hands over to the main menu. It then waits for the server's restaurant list
 * and reads the visible texts. The texts helper flattens a view tree into one line per visible,
 * non-empty TextView, and other tests reuse it to read screens.
 */
package com.lornevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevex.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start job: the launcher that the manifest declares hands over to the main menu with the server's restaurants. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesTheMainMenuListingTheRestaurants() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// The launcher is built from the resolved class name, so the test follows whichever
		// activity the manifest marks as launcher.
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
				launch).setup().get();

		// Advances the main looper's clock by three seconds so a delayed hand-over from the
		// launcher runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
		ListView restaurants = menu.findViewById(R.id.expndOrderNowList);
		Idle.until("the restaurants", () -> restaurants.getAdapter() != null && restaurants.getAdapter().getCount() > 0);
		menu.findViewById(R.id.ordernowbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder screen = new StringBuilder();
		texts(menu.getWindow().getDecorView(), screen);
		System.out.println("== Screen reached: " + menu.getClass().getName() + "\n" + screen);
		assertTrue(screen.toString(), screen.toString().contains("Downtown"));
	}

	/** The visible texts of a screen, one a line. */
	static void texts(View view, StringBuilder out) {
		// An invisible view hides its whole subtree, so the recursion stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Each text is indented two spaces, and its line breaks become spaces so there is one
			// text per output line. Buttons count too, since they are TextViews.
			out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
