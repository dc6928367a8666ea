/*
 * Shows a searchable list of locations taken from MainMenuActivity.mLocationList and, on a tap,
 * switches in place to a detail view (pager_view) with a map marker, address, phone and opening
 * hours. Text typed in the search box filters by city or state into the static searchList. Every
 * later lookup by the static position reads searchList when it is non-empty and the full list
 * otherwise, so the two must describe the same list the user tapped. The back key and the left
 * top-bar button leave the detail view first and only then close the screen. The right button
 * places a call after the runtime CALL_PHONE check.
 */
package com.lornevex.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lornevex.adapter.LocationAdapter;
import com.lornevex.model.LocationHourModel;
import com.lornevex.model.LocationModel;
import com.utils.MyEditText;
import com.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class LocationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView titletopbar;
    private ImageView right_image_button, left_image_button;
    private TextView txtCounterValue;
    private MyEditText edt_search_box;
    private ListView location_list;
    private ListView lstData;
    private LocationAdapter adapter;
    private LinearLayout search_layout;
    /**
     * Index of the tapped row in whichever list was showing; it is static so the call button, the
     * map and CustomAdapterForTime can all read it after onItemClick.
     */
    static int position = 0;

    /**
     * Opening hours of the selected location, reassigned in onItemClick and again in
     * AddMarkarInMap.
     */
    ArrayList<LocationHourModel> hoursDetails = null;
    // Initialise Map
    private GoogleMap googleMap;

    String latitude;
    String longitude;
    /**
     * Detail-view text views written from CustomAdapterForTime.getView; findId rebinds them to the
     * current layout on each onCreate.
     */
    static TextView txtAddress, txtAddressComplete, txtPhoneNo;
    DecimalFormat decimalFormat;
    /**
     * Static and shared across instances. A non-empty searchList means "filter active" everywhere
     * in this class, so onCreate empties it: each visit starts with the full list.
     */
    public static ArrayList<LocationModel> searchList = new ArrayList<>();
    /**
     * Request code that onRequestPermissionsResult matches to know the answer belongs to the call
     * request.
     */
    private static final int MY_PERMISSION_CALL_PHONE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window setup
        // comes first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_location);
        // findId must run before anything below, because every view field is null until it binds
        // them.
        findId();
        searchList.clear();
        // The first adapter shows the full list; filtering later swaps in a new adapter rather
        // than changing this one.
        adapter = new LocationAdapter(this, MainMenuActivity.mLocationList);
        location_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        location_list.setOnItemClickListener(this);
        // The clear-filter icon starts hidden and only appears once afterTextChanged sees text.
        edt_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        edt_search_box.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", "onTextChanged");
                try {
                    // The filter is rebuilt from scratch on every keystroke, so earlier results
                    // never carry over.
                    searchList.clear();
                    for (int i = 0; i < MainMenuActivity.mLocationList.size(); i++) {
                        // Case-insensitive substring match on city or state, e.g. typing "tx"
                        // keeps an entry whose state is "TX". An empty string matches every entry,
                        // so clearing the box refills searchList with all locations in their
                        // original order.
                        if (MainMenuActivity.mLocationList.get(i).getLocationCity().toString().toLowerCase().contains(s.toString().toLowerCase())
                                || MainMenuActivity.mLocationList.get(i).getLocationState().toString().toLowerCase().contains(s.toString().toLowerCase())) {
                            searchList.add(MainMenuActivity.mLocationList.get(i));
                        }
                    }
                    // The adapter is replaced only when something matched; the zero-match case is
                    // left to afterTextChanged.
                    if (searchList.size() > 0) {

                        adapter = new LocationAdapter(LocationActivity.this, searchList);
                        location_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();


                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged", "afterTextChanged");
                try {
                    // Runs after onTextChanged for the same edit. Empty text with an empty
                    // searchList only happens when the full list itself is empty, and it rebinds
                    // the full list.
                    if (s.toString().length() == 0 && searchList.size() == 0) {
                        adapter = new LocationAdapter(LocationActivity.this, MainMenuActivity.mLocationList);
                        location_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else if (s.toString().length() > 0 && searchList.size() == 0) {
                        adapter = new LocationAdapter(LocationActivity.this, searchList);
                        location_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    if (s.toString().length() == 0) {
                        Log.e("clear drawable", "clear drawable");
                        edt_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    } else {
                        // A non-empty box gets the right-side delete icon, which the drawable
                        // click listener below treats as "clear".
                        edt_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.deletefilter, 0);
                        edt_search_box.initCompoundDrawableSize();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });


        // Tapping the right drawable empties the box, which fires the text watcher and so brings
        // back every location.
        edt_search_box.setDrawableClickListener(new MyEditText.DrawableClickListener() {

            @Override
            public void onClick(MyEditText.DrawableClickListener.DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        edt_search_box.setText("");
                        break;

                    default:
                        break;
                }

            }

        });


    }

    /**
     * Binds the views and wires the top-bar buttons. The click listeners refer to location_list
     * and search_layout, which are assigned further down, but they are read only on a click, after
     * this method has returned.
     */
    private void findId() {
        titletopbar = findViewById(R.id.titletopbar);
        txtCounterValue = findViewById(R.id.txtCounterValue);
        txtCounterValue.setVisibility(View.GONE);
        left_image_button = findViewById(R.id.left_image_button);
        right_image_button = findViewById(R.id.right_image_button);
        try {
            // The call button is blanked in list mode; onItemClick gives it the call icon once a
            // location is open.
            right_image_button.setImageResource(android.R.color.transparent);
        } catch (Exception e) {

            e.printStackTrace();
        }
        titletopbar.setText(getResources().getString(R.string.locations));
        left_image_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // pager_view being visible means the detail view is open, so the button
                    // returns to the list instead of closing the screen.
                    if (findViewById(R.id.pager_view).getVisibility() == View.VISIBLE) {
                        try {
                            right_image_button.setImageResource(android.R.color.transparent);
                            Utils.hideSoftKeyboard(LocationActivity.this);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        location_list.setVisibility(View.VISIBLE);
                        search_layout.setVisibility(View.VISIBLE);
                        findViewById(R.id.pager_view)
                                .setVisibility(View.GONE);
                        titletopbar.setText(getResources().getString(R.string.locations));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                    } else {
                        // From the list view the button closes the activity.
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        right_image_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for permission first if needed; the call itself may then happen in
                // onRequestPermissionsResult.
                verifyCallPhonePermission(LocationActivity.this);
            }
        });
        search_layout = findViewById(R.id.search_layout);

        edt_search_box = findViewById(R.id.edt_search_box);

        location_list = findViewById(R.id.location_list);
        lstData = findViewById(R.id.lstTimeHours);
        txtAddress = findViewById(R.id.address);
        txtAddressComplete = findViewById(R.id.address_complete);
        txtPhoneNo = findViewById(R.id.phone_no);

    }

    /**
     * On API 23 and up, a missing CALL_PHONE grant triggers a request and returns, and the call
     * happens later only if the user grants it. Below API 23 the permission is granted at install,
     * so it calls straight away. Any failure in the lookup or the call is printed and not shown to
     * the user.
     */
    public void verifyCallPhonePermission(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSION_CALL_PHONE);
                return;
            } else {
                try {
                    // Same list rule as everywhere else: the filtered list when non-empty,
                    // otherwise the full list, indexed by the static position.
                    Utils.call((searchList.size() > 0 ? searchList : MainMenuActivity.mLocationList).get(position).getLocationPhone(), LocationActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Utils.call((searchList.size() > 0 ? searchList : MainMenuActivity.mLocationList).get(position).getLocationPhone(), LocationActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_CALL_PHONE: {
                //If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Permission was just granted, so the call that verifyCallPhonePermission
                        // skipped runs here for the same selected entry.
                        Utils.call((searchList.size() > 0 ? searchList : MainMenuActivity.mLocationList).get(position).getLocationPhone(), LocationActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A refused or cancelled request only shows a short message; no call is made.
                    Toast.makeText(getApplicationContext(), "Call Permission denied.", Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
    }

    /**
     * Switches from the list to the detail view for the tapped row: it records the position, sets
     * the title and call icon, places the map marker and binds the hours list, then hides the list
     * and search box.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parameter hides the static field of the same name, so the class name is needed to
        // store it where other methods read it.
        LocationActivity.position = position;
        titletopbar.setText(getString(R.string.location));

        try {
            right_image_button.setImageResource(R.drawable.call_icon);
            Utils.hideSoftKeyboard(this);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // On the first tap the marker is placed later, in the map callback; after that it is
        // placed right away.
        initializeMap();
        Log.e("active", "active");
        hoursDetails = new ArrayList<LocationHourModel>();
        CustomAdapterForTime adapter;
        // Picks the hours from the same list the tapped row came from, using the same non-empty
        // rule.
        if (searchList.size() > 0) {
            hoursDetails = searchList.get(position).getHourList();
            adapter = new CustomAdapterForTime(position, this, hoursDetails);
        } else {
            hoursDetails = MainMenuActivity.mLocationList.get(position).getHourList();
            adapter = new CustomAdapterForTime(position, this, hoursDetails);
        }

        // The address and phone text are written inside the adapter's getView, so they refresh
        // only when at least one hour row is drawn.
        lstData.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Making pager_view visible is the flag that onKeyDown and the left button test to know
        // the detail view is open.
        findViewById(R.id.pager_view).setVisibility(View.VISIBLE);
        location_list.setVisibility(View.GONE);
        search_layout.setVisibility(View.GONE);
    }

    /**
     * The map is fetched asynchronously only once. Later taps reuse the cached map, and
     * AddMarkarInMap clears the earlier tap's marker before adding its own.
     */
    private void initializeMap() {

        try {
            // The field is filled only inside the callback, so until the map arrives each tap asks
            // for it again.
            if (googleMap == null) {
                MapFragment fragment = (MapFragment) this.getFragmentManager().findFragmentById(R.id.map);
                fragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // The field is stored before the null check, so a null map leaves it null
                        // and the next tap tries again.
                        LocationActivity.this.googleMap = googleMap;
                        if (googleMap == null) {

                            Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();

                        } else {
                            try {
                                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Turning on the my-location layer throws a SecurityException
                                // without a location permission; catching it lets the rest of the
                                // setup continue.
                                googleMap.setMyLocationEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                googleMap.getUiSettings().setZoomControlsEnabled(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                            googleMap.getUiSettings().setCompassEnabled(true);
                            googleMap.getUiSettings().setRotateGesturesEnabled(true);
                            googleMap.getUiSettings().setZoomGesturesEnabled(true);
                            // Uses the static position as it stands when the callback runs.
                            AddMarkarInMap(position);
                        }
                    }
                });

            } else {
                AddMarkarInMap(position);
            }

        } catch (Exception e) {

            // Any exception here, such as the map fragment not being found, ends in this dialog
            // rather than a crash.
            Utils.getAlertDialog(
                    this,
                    "Please try again or update Google Play services to view location on Map.",
                    new Handler()).show();

            e.printStackTrace();
        }
    }

    /**
     * Coordinates are stored as strings. Formatting to 6 decimals with a dot, whatever the
     * device's locale, rounds them, e.g. "18.5204303" becomes "18.520430", and the marker uses
     * that rounded value. Parsing throws on non-numeric input.
     */
    void AddMarkarInMap(int pos) {
        // Refreshes hoursDetails for the shown entry, using the same list rule as the caller.
        hoursDetails = (searchList.size() > 0 ? searchList : MainMenuActivity.mLocationList).get(pos).getHourList();
        decimalFormat = new DecimalFormat("####0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        latitude = decimalFormat.format(Double
                .parseDouble((searchList.size() > 0 ? searchList : MainMenuActivity.mLocationList).get(pos).getLocationLatitude()));
        longitude = decimalFormat.format(Double
                .parseDouble((searchList.size() > 0 ? searchList : MainMenuActivity.mLocationList).get(pos).getLocationLongitude()));

        Log.i("latitude", latitude);
        Log.i("longitude", longitude);
        MarkerOptions marker = new MarkerOptions().position(new LatLng(Double
                .parseDouble(latitude), Double.parseDouble(longitude)));
        googleMap.clear();
        googleMap.addMarker(marker);

        // Animate the camera to the location with a zoom of 15.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(Double.parseDouble(latitude), Double
                        .parseDouble(longitude))).zoom(15).build();
        googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
    }

    /**
     * Draws one row per day with open and close times. Every getView call also rewrites the
     * address, full address and underlined phone number for the entry at the static position.
     */
    class CustomAdapterForTime extends BaseAdapter {

        private ArrayList<LocationHourModel> hoursDetails;
        LayoutInflater inflater;

        /**
         * pos is only logged; the rows come entirely from hoursDetails.
         */
        public CustomAdapterForTime(int pos, Context context, ArrayList<LocationHourModel> hoursDetails) {

            this.inflater = LayoutInflater.from(context);

            Log.i("position in adapter", "" + pos);
            Log.i("hoursDetails", "" + hoursDetails.size());
            this.hoursDetails = hoursDetails;
        }

        @Override
        public int getCount() {
            return hoursDetails.size();
        }

        @Override
        public Object getItem(int pos) {
            return hoursDetails.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row view is inflated only when none is recycled; its child views are cached in a
            // ViewHolder tag so later calls skip findViewById.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.timing_list_row_item, null);
                holder = new ViewHolder();
                holder.txtDayOfWeek = convertView.findViewById(R.id.txtDayOfWeek);
                holder.txtOpenHours = convertView.findViewById(R.id.txtOpenHours);
                holder.txtCloseHours = convertView.findViewById(R.id.txtCloseHours);
                holder.wrapper_layout = convertView.findViewById(R.id.wrapper_layout);
                convertView.setTag(holder);


            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // The same list choice as the rest of the class; the text built is street, a line
            // break, then "city, state zip".
            if (searchList != null && searchList.size() > 0) {
                txtAddress.setText(searchList.get(LocationActivity.position).getLocationName());
                txtAddressComplete.setText(searchList.get(LocationActivity.position).getLocationStreet() + "\n" + searchList.get(LocationActivity.position).getLocationCity() + ", "
                        + searchList.get(LocationActivity.position).getLocationState() + " " + searchList.get(LocationActivity.position).getLocationZip());

                SpannableString content = new SpannableString(searchList.get(LocationActivity.position).getLocationPhone());
                // The color span covers the whole number and the underline follows, so the number
                // reads as a tappable link.
                content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.location_phone_text_color)), 0, searchList.get(LocationActivity.position).getLocationPhone().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                txtPhoneNo.setText(content);
            } else {
                txtAddress.setText(MainMenuActivity.mLocationList.get(LocationActivity.position).getLocationName());
                txtAddressComplete.setText(MainMenuActivity.mLocationList.get(LocationActivity.position).getLocationStreet() + "\n" + MainMenuActivity.mLocationList.get(LocationActivity.position).getLocationCity() + ", "
                        + MainMenuActivity.mLocationList.get(LocationActivity.position).getLocationState() + " " + MainMenuActivity.mLocationList.get(LocationActivity.position).getLocationZip());

                SpannableString content = new SpannableString(MainMenuActivity.mLocationList.get(LocationActivity.position).getLocationPhone());
                content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.location_phone_text_color)), 0, MainMenuActivity.mLocationList.get(LocationActivity.position).getLocationPhone().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                txtPhoneNo.setText(content);
            }

            // Narrow screens (width 480 or less) show a three-letter day, e.g. "Monday" becomes
            // "Mon". substring(0, 3) throws for a day string shorter than three characters.
            if (SplashActivity.width <= 480) {
                holder.txtDayOfWeek.setText(hoursDetails.get(pos).getDayOfWeek().toString().substring(0, 3));
            } else {
                holder.txtDayOfWeek.setText(hoursDetails.get(pos).getDayOfWeek().toString());
            }
            // An empty open time shows dashes. Otherwise a trailing hyphen joins it to the close
            // column, e.g. "9:00 AM-" then "5:00 PM".
            if (hoursDetails.get(pos).getOpenHour().toString().length() == 0) {
                holder.txtOpenHours.setText("------------");

            } else {
                holder.txtOpenHours.setText(hoursDetails.get(pos).getOpenHour().toString() + "-");
            }
            // An empty close time is shown as a dash line as well.
            if (hoursDetails.get(pos).getCloseHour().toString().length() == 0) {
                holder.txtCloseHours.setText("-----------");
            } else {
                holder.txtCloseHours.setText(hoursDetails.get(pos).getCloseHour().toString());
            }


            return convertView;
        }

        /**
         * Per-row cache of child views, stored in the row's tag by getView.
         */
        class ViewHolder {
            TextView txtDayOfWeek;
            TextView txtOpenHours;
            TextView txtCloseHours;
            LinearLayout wrapper_layout;

        }

    }

    /**
     * Back in the detail view returns to the list. Returning before super.onKeyDown stops the
     * default back handling from closing the activity. From the list view, back goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (findViewById(R.id.pager_view).getVisibility() == View.VISIBLE) {
                    try {
                        right_image_button.setImageResource(android.R.color.transparent);
                        Utils.hideSoftKeyboard(this);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    location_list.setVisibility(View.VISIBLE);
                    search_layout.setVisibility(View.VISIBLE);
                    findViewById(R.id.pager_view)
                            .setVisibility(View.GONE);
                    titletopbar.setText(getResources().getString(R.string.locations));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    // This return skips the superclass, so the activity stays open after going
                    // back to the list.
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
