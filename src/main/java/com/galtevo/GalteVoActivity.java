/*
 * Shows a two-wheel picker of a day and a 10-minute time slot for the location at
 * MainMenuActivity.mLocationList.get(position). On Done it writes the chosen day label plus slot
 * text into MainMenuActivity.datebuttontext and sets isDoneClicked. onCreate finds today's weekday
 * in that location's hour list, takes today's close hour, and takes the next entry's open and
 * close hours as tomorrow's. It then builds the slot lists and their display strings before
 * filling the wheels. The static position must be set before the activity starts. Changing the day
 * wheel swaps the hour wheel between the today and tomorrow arrays.
 */
package com.galtevo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevex.app.MainMenuActivity;
import com.lornevex.app.R;
import com.lornevex.model.TimeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class GalteVoActivity extends Activity {
	Context ctx;
	WheelView wheelday, wheelhour;
	TextView cancelbtn, doneBtn;
	private EditText text1, text2, text3;
	/**
	 * These hours stay null when no entry matches, and the slot builders turn a null hour into an
	 * empty list.
	 */
	String CureentweekDay, todayopenhour, todayclosehour,tommorowClosehour, tommorowopenHour;
	/**
	 * Static, so the lists outlive the activity; each builder clears its list before refilling it.
	 */
	public static ArrayList<TimeModel> Todaylist = new ArrayList<TimeModel>();
	public static ArrayList<TimeModel> Tommorowlist = new ArrayList<TimeModel>();
	/**
	 * Index into MainMenuActivity.mLocationList, set by the caller before launch.
	 */
	public static int position=0;
	String wheelHourArray [] = { "state 1", "state 2", "state 3" };
	String wheelMenu3 [] = { "Ahmedabad", "Surat", "Pune", "Bangalore", "Mumbai", "Delhi" };
	String wheelDayArray[], wheelToDayArray[], wheelTomorrowArray[];
	private boolean wheelScrolled = false;
	private TextView text;
	private boolean isToday=true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		ctx = this;
		cancelbtn = findViewById(R.id.b1);
		doneBtn = findViewById(R.id.b2);
		text1 = findViewById(R.id.r1);
		text2 = findViewById(R.id.r2);
		text3 = findViewById(R.id.r3);
		text = findViewById(R.id.result);
		wheelday = findViewById(R.id.p1);
		wheelhour = findViewById(R.id.p2);

		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Picks the slot array by the selected day's label, not by isToday. The text is
				// label and slot with no separator, e.g. "Today" + "02:30 PM" gives "Today02:30
				// PM".
				if (wheelDayArray[getWheel(R.id.p1).getCurrentItem()].equalsIgnoreCase("Today"))
				{
					MainMenuActivity.datebuttontext = wheelDayArray[getWheel(R.id.p1).getCurrentItem()] + wheelToDayArray[getWheel(R.id.p2).getCurrentItem()];


				}
				else
				{
					MainMenuActivity.datebuttontext = wheelDayArray[getWheel(R.id.p1).getCurrentItem()] + wheelTomorrowArray[getWheel(R.id.p2).getCurrentItem()];

				}
				MainMenuActivity.isDoneClicked = true;
				finish();

			}

		});


		// Weekday name in the device locale, compared case-insensitively with each entry's
		// getDayOfWeek(), so the hour list's day names must be in the device's language to match.
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", getResources().getConfiguration().locale);
		Calendar c = Calendar.getInstance();
		CureentweekDay = dayFormat.format(c.getTime());
		System.out.println(">>>day" + CureentweekDay);
		for(int i=0;i<=MainMenuActivity.mLocationList.get(position).getHourList().size()-1;i++)
		{

			if (CureentweekDay.equalsIgnoreCase(MainMenuActivity.mLocationList.get(position).getHourList().get(i).getDayOfWeek()))
			{


				todayopenhour=MainMenuActivity.mLocationList.get(position).getHourList().get(i).getOpenHour();
				todayclosehour=MainMenuActivity.mLocationList.get(position).getHourList().get(i).getCloseHour();
				System.out.println("todayclosehour>>>"+todayclosehour+">>position>>>"+position+">>childposition>>"+i);
				try{

					// The entry after today is taken as tomorrow; an empty open hour there leaves
					// tomorrow's hours null, which yields no tomorrow slots.
					if (!MainMenuActivity.mLocationList.get(position).getHourList().get(i+1).getOpenHour().equalsIgnoreCase("")) {


						tommorowopenHour=MainMenuActivity.mLocationList.get(position).getHourList().get(i+1).getOpenHour();
						tommorowClosehour=MainMenuActivity.mLocationList.get(position).getHourList().get(i+1).getCloseHour();

					}
				}catch(Exception e){

					// Past the last day, tomorrow wraps around to the first entry
					if (!MainMenuActivity.mLocationList.get(position).getHourList().get(0).getOpenHour().equalsIgnoreCase("")) {
						tommorowopenHour = MainMenuActivity.mLocationList.get(position).getHourList().get(0).getOpenHour();
						tommorowClosehour = MainMenuActivity.mLocationList.get(position).getHourList().get(0).getCloseHour();
					}

				}

			}

		}

		getTodayTimeArray();
		getTommorowTimeArray();
		// A day with no slots is left off the day wheel. When none are left today it holds only
		// "Tommorow", and the hour wheel starts on the tomorrow array.
		if(Todaylist.size()>0)
		{
			wheelDayArray = Tommorowlist.size()>0 ? new String[] { "Today",  "Tommorow" } : new String[] { "Today" };
			isToday=true;
		}
		else
		{
			wheelDayArray = new String[] { "Tommorow" };
			isToday=false;
		}
		initWheel1(R.id.p1);
		if (isToday)
			initWheel2(R.id.p2);
		else
			initWheeltommorow(R.id.p2);

	}

	private void getTodayTimeArray()
	{

		try {
		// sdf reads 12-hour text such as "06:00 PM"; the round trip through HH:mm keeps only the
		// time of day.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = displayFormat.parse(displayFormat.format(sdf.parse(todayclosehour)));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		java.util.Calendar cal = java.util.GregorianCalendar.getInstance();
		cal.setTime(date);
		final int endHour = cal.get(Calendar.HOUR_OF_DAY);
		final int endMin = cal.get(Calendar.MINUTE);
		System.out.println("end hour>>>" + endHour);
		System.out.println("end minutes>> " + endMin);
		Date aDate = new Date();
		// Current local hour and minute, so today's slots start from now rather than from the open
		// hour.
		int startHour = aDate.getHours();
		int startMinutes = aDate.getMinutes();
		// Round down to the nearest 10 minutes
		startMinutes = startMinutes/10;
		startMinutes = startMinutes*10;

		Todaylist.clear();
		// Example: at 14:37 with close "06:00 PM", the start rounds to 14:30 and the end is 18:00,
		// giving slots 14:30 through 18:00, 22 in all. If now is past the close hour, or the close
		// reads earlier in the day (e.g. "01:00 AM" is 01:00), the loop never runs and the list
		// stays empty.
		while (startHour < endHour || (startHour == endHour && startMinutes <= endMin)) {

			Todaylist.add(new TimeModel(startHour, startMinutes));
			startMinutes = startMinutes + 10;

			if (startMinutes >= 60) {
				startMinutes = 0;
				startHour = startHour + 1;
			}

		}

		wheelToDayArray = new String[Todaylist.size()];

		String finalTime;
		for (int i = 0; i <= Todaylist.size()-1; i++)
		{
			finalTime = "";
			try {
				// Each slot becomes text such as "14:0" (minutes are not padded), which HH:mm
				// still parses. It is then reformatted as 12-hour text; in an English locale 14:30
				// becomes "02:30 PM".
				finalTime = sdf.format(displayFormat.parse(Todaylist.get(i).getHour()+":"+Todaylist.get(i).getMinute()));

			} catch (ParseException e) {
				e.printStackTrace();
			}

			wheelToDayArray[i] = finalTime;

		}
		}
		catch(Exception e)
		{
			// A missing or unparsable close hour leaves today with no slots.
			Todaylist.clear();
			wheelToDayArray = new String[0];
			e.printStackTrace();
		}
	}

	/**
	 * Like the today list, but it starts from tomorrow's open hour rounded down to 10 minutes. A
	 * missing (closed day) or unparsable hour leaves tomorrow with no slots.
	 */
	private void getTommorowTimeArray()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
		Date date = null, openDate = null;
		try {
			date = displayFormat.parse(displayFormat.format(sdf.parse(tommorowClosehour)));
			openDate = displayFormat.parse(displayFormat.format(sdf.parse(tommorowopenHour)));

		} catch (Exception e) {
			e.printStackTrace();
			Tommorowlist.clear();
			wheelTomorrowArray = new String[0];
			return;
		}

		java.util.Calendar cal = java.util.GregorianCalendar.getInstance();
		cal.setTime(date);
		final int endHour = cal.get(Calendar.HOUR_OF_DAY);
		final int endMin = cal.get(Calendar.MINUTE);
		System.out.println("end hour>>>" + endHour);
		System.out.println("end minutes>> " + endMin);




		java.util.Calendar cal2 = java.util.GregorianCalendar.getInstance();
		cal2.setTime(openDate);
		System.out.println("end hour>>>" + cal2.get(Calendar.HOUR_OF_DAY));
		System.out.println("end minutes>> " + cal2.get(Calendar.MINUTE));

		// Starts from tomorrow's open hour, not the current time. For example, open "09:05 AM"
		// rounds to 09:00, and with close "05:00 PM" the slots run from 09:00 through 17:00, 49 in
		// all.
		int startMinutes = cal2.get(Calendar.MINUTE);
		int startHour = cal2.get(Calendar.HOUR_OF_DAY);
		// Round down to the nearest 10 minutes
		startMinutes = startMinutes/10;
		startMinutes = startMinutes*10;

		Tommorowlist.clear();
		while (startHour < endHour || (startHour == endHour && startMinutes <= endMin)) {

			Tommorowlist.add(new TimeModel(startHour, startMinutes));
			startMinutes = startMinutes + 10;

			if (startMinutes >= 60) {
				startMinutes = 0;
				startHour = startHour + 1;
			}

		}

		wheelTomorrowArray = new String[Tommorowlist.size()];

		String finalTime;
		for (int i = 0; i <= Tommorowlist.size()-1; i++){

			finalTime = "";
			try {
				finalTime = sdf.format(displayFormat.parse(Tommorowlist.get(i).getHour() + ":" + Tommorowlist.get(i).getMinute()));

			} catch (ParseException e) {
				e.printStackTrace();
			}

			wheelTomorrowArray[i] = finalTime;

		}
	}


	// Wheel changed listener
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Nothing calls onScrollStarts (the wheel reports onScrollingStarted), so wheelScrolled
			// stays false and every change refreshes.
			if (!wheelScrolled) {
				updateStatus();
			}
		}

	};

	// Wheel scrolled flag
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {

		}

		public void onScrollStarts(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollEnds(WheelView wheel) {
			wheelScrolled = false;
			updateStatus();
		}
	};


	// Updates status
	private void updateStatus() {

		System.out.println("&&&&&&&&&&&&position" + getWheel(R.id.p1).getCurrentItem());
		// The day label picks the hour wheel adapter, "Tommorow" or "Today"; each resets it to its
		// first slot.
		if (wheelDayArray[getWheel(R.id.p1).getCurrentItem()].equalsIgnoreCase("Tommorow")) {
			initWheeltommorow(R.id.p2);
			isToday=false;

		}

		if (wheelDayArray[getWheel(R.id.p1).getCurrentItem()].equalsIgnoreCase("Today")) {
			initWheel2(R.id.p2);
			isToday=true;
		}

	}


	private void initWheel1(int id) {
		// The day wheel starts on its first label, which is "Today" whenever today has slots. Only
		// this wheel gets the change and scroll listeners, so moving the hour wheel never calls
		// updateStatus.
		wheelday.setViewAdapter(new ArrayWheelAdapter<String>(ctx, wheelDayArray));
		wheelday.setVisibleItems(2);
		wheelday.setCurrentItem(0);
		wheelday.addChangingListener(changedListener);
		wheelday.addScrollingListener(scrolledListener);
	}

	/**
	 * Initializes wheel
	 *
	 * @param id
	 *            the wheel widget Id
	 */
	private void initWheel2(int id) {

			wheelhour.setViewAdapter(new ArrayWheelAdapter<String>(ctx, wheelToDayArray));
			wheelhour.setVisibleItems(2);
			// Resets to the first slot on each call, so switching days drops the earlier hour
			// choice.
			wheelhour.setCurrentItem(0);
	}

	private void initWheeltommorow(int id) {

		// An empty tomorrow array still becomes the adapter here, leaving the hour wheel with no
		// items.
		wheelhour.setViewAdapter(new ArrayWheelAdapter<String>(ctx, wheelTomorrowArray));
		wheelhour.setVisibleItems(2);
		wheelhour.setCurrentItem(0);
	}

	/**
	 * Returns wheel by Id
	 *
	 * @param id
	 *            the wheel Id
	 * @return the wheel with passed Id
	 */
	private WheelView getWheel(int id) {
		// Looks the view up by id on each call; for R.id.p1 and R.id.p2 this finds the same views
		// held in wheelday and wheelhour.
		return findViewById(id);
	}

	/**
	 * Returns current value of wheel items
	 *
	 * @param id
	 *            the wheel Id
	 * @return the current value of wheel items
	 */
	private int getWheelValue(int id) {
		return getWheel(id).getCurrentItem();
	}
}
