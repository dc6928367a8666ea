/*
 * Checks that a WheelView tells its changing listeners the old and new index on each selection
 * change. Setting the index it already has must send no notice.
 */
package com.galtevo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void setCurrentItemNotifiesOldAndNewValue() {
		Context context = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(context, null);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[] { "Today", "Tomorrow", "Friday" }));
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});

		wheel.setCurrentItem(2);
		// This repeats the current index, so it must add no entry.
		wheel.setCurrentItem(2);
		wheel.setCurrentItem(0);

		// "0>2" also shows that the wheel starts at index 0.
		assertEquals("[0>2, 2>0]", changes.toString());
		assertEquals(0, wheel.getCurrentItem());
	}
}
