/*
 * Shows a location's food menu as categories loaded level by level, lists the products of a
 * category without subcategories, and opens the item screen for a tapped product. Each
 * GetMenuItemList reply goes into mappingList under its request URL, which is also appended to
 * urls, so the map's size is the depth and picks the view: one or two expandable levels, or a flat
 * list. Taps, the back arrow and the back key add or drop levels in both collections together.
 * onResume refreshes the cart count through QuadaRio and the handler, and the filter panel adds
 * keyword, price range and sort code to requests.
 */
package com.lornevex.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.helper.MobileConnectivity;
import com.helper.SharedPreferencesHandler;
import com.helper.ToastConstants;
import com.helper.Validator;
import com.evnodor.HttpsPost;
import com.lornevex.adapter.ProductAdapter;
import com.lornevex.adapter.ProductExpandableAdapter;
import com.lornevex.adapter.SubMenuAdapter;
import com.lornevex.constant.MyConstants;
import com.lornevex.model.AttributesModel;
import com.lornevex.model.AttributesValueModel;
import com.lornevex.model.MenuItemModel;
import com.lornevex.model.ProductModel;
import com.lornevex.webservice.WebService;
import com.sqllite.DatabaseHandler;
import com.utils.CheckItemAvailability;
import com.utils.CommonUtils;
import com.utils.RangeSeekBar;
import com.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click interfaces of ProductExpandableAdapter and ProductAdapter, the QuadaRio
 * result callbacks, and View.OnClickListener for the two cart views.
 */
public class ChooseMenuActivity extends BaseActivity implements ProductExpandableAdapter.ProductExpandClickListener,
        ProductAdapter.ListViewClickListener, QuadaRioListener, View.OnClickListener {

    /**
     * ParentPos holds the listPosition extra from the starting intent and in this class is only
     * logged. CatogoeryParentPos is the last tapped top-level group; GetMenuItemList.onPostExecute
     * expands and scrolls to it when a child level arrives. CatogerychildPos is the last tapped
     * child row.
     */
    public static int ParentPos = 0, CatogerychildPos = 0, CatogoeryParentPos = 0;
    /**
     * Static attribute list built while GetProductDescription parses products; it is replaced for
     * every product, so after a reply it holds the attributes of the last product in the array.
     */
    public static ArrayList<AttributesModel> mAttrList = new ArrayList<>();

    /**
     * Expandable list for the first two levels: top-level categories as groups and, once a second
     * level is loaded, its categories as the children of the expanded group.
     */
    ExpandableListView mListView;
    /**
     * Flat list used once three or more levels are loaded; it shows the deepest level through a
     * SubMenuAdapter.
     */
    private ListView ChooseSubMenuList;
    TextView mTopBarTitle, mKeywords;
    ImageView mBack, search_button, reloadicon_button;
    ScrollView mFilterParentView;
    FrameLayout mCloseFilterbtn;
    ImageView mAlphabaticalSort, mPriceSort, mFavouriteSort, mResetBtn, mGoBtn;
    LinearLayout mPriceSeekbar, mProductView, mMainParentView;
    TextView mMinValue, mMaxValue, sortbylbl, filterbylbl, pricelbl, minlbl, maxlbl;
    RangeSeekBar<Integer> rangeSeekBar;
    /**
     * Sort code sent as the sortby parameter of filtered requests: A, P or f, set by the three
     * sort buttons, and empty until one of them is tapped.
     */
    String SortData = "";
    TextView mProductTitle, mProductDiscription;
    ListView mProductListView;
    /**
     * Read from the starting intent in init; locationId is part of every category and product URL
     * built here.
     */
    public static String properDate, locationId;
    Typeface futuraBold, futurareguler;
    /**
     * Products of the category last opened, in the same order as the rows of the product list, so
     * a row position from ProductAdapter indexes straight into it in onItemClicked(int) and
     * GetProductDetails.
     */
    ArrayList<ProductModel> mProductList = new ArrayList<ProductModel>();
    private TextView cartCountTxt;
    /**
     * Value list of the attribute being parsed in GetProductDescription; a new list is made for
     * each attribute.
     */
    ArrayList<AttributesValueModel> mAttrValueList = new ArrayList<AttributesValueModel>();
    /**
     * When true, category and product URLs also carry keyword, price_high, price_low and sortby.
     * Go sets it; Reset and reload clear it.
     */
    Boolean filterRequired = false;
    /**
     * Category lists keyed by the URL that fetched them. Together with urls it forms the
     * navigation stack, and its size picks the view in GetMenuItemList.onPostExecute and the step
     * taken on back.
     */
    HashMap<String, ArrayList<MenuItemModel>> mappingList;
    /**
     * Categories of the most recent GetMenuItemList reply; the same list object is also stored in
     * mappingList under that reply's URL.
     */
    ArrayList<MenuItemModel> menuItems;
    /**
     * Passed to each GetMenuItemList, whose copy decides whether data.stats is read for the price
     * bounds. The task clears only its own copy, so this field keeps the value last set by
     * onCreate, reload or Reset (true) or by Go (false).
     */
    Boolean isFirstHit = false;

    ProductExpandableAdapter productExpandableAdapter;
    ProductAdapter productDetailAdapter;
    /**
     * Connectivity snapshot, refreshed before most requests and read by the tasks to choose
     * between the network and the local cache.
     */
    MobileConnectivity mobile;
    /**
     * Request URLs in load order: index 0 is the top level, index 1 the children of the expanded
     * group, higher indexes deeper levels. Every add and removal here is paired with one on
     * mappingList.
     */
    ArrayList<String> urls;

    /**
     * Tapped product row, kept so GetSessionDetails can go on to GetProductDetails for the same
     * row once a session exists.
     */
    int selected_position;
    /**
     * Session id and token read from preferences, or set by GetSessionDetails, and sent with the
     * product detail request when no customer id is stored.
     */
    String session_id, session_token;
    /**
     * Last QuadaRio reply, stored by onResponseRestApi and read by the handler.
     */
    private String response;
    /**
     * Request id given to QuadaRio for the cart restore; it returns as pageId and is used as the
     * handler message code.
     */
    private static final int WS_RESTORE_CART_ITEMS = 101;
    /**
     * Static product, attribute and value lists filled by GetProductDetails just before
     * OrderThisItemActivity starts. init creates them, so they exist before any product can be
     * tapped.
     */
    public static ArrayList<ProductModel> productDetails = null;
    public static ArrayList<AttributesModel> attributesList = null;
    public static ArrayList<AttributesValueModel> attributesValueList = null;
    /**
     * Set when a top-level category without subcategories is tapped; GetProductDescription reads
     * it to pick its URL branch.
     */
    private boolean isParentProductClicked;
    public static String locationPhone = "";
    /**
     * Price bounds from a category reply's stats, 0 until one arrives; used to reset the seek bar
     * and the min and max text after each category reply, on Reset and on reload.
     */
    int Catogerymaxprice = 0, Catogeryoryminprice = 0;

    /**
     * Cart item count from the last cart restore, shown on cartCountTxt; the string 0 until then.
     */
    public static String items_in_cart = "0";
    private DatabaseHandler db;
    private ImageView right_image_button;
    /**
     * Progress dialog shared by onResume, onItemClicked(int), GetSessionDetails, GetProductDetails
     * and GetProductDescription; GetMenuItemList uses a dialog of its own.
     */
    private Dialog dialog;
    WebService webservice = null;
    CommonUtils utils = null;
    /**
     * Customer id read from preferences on each product tap; when non-empty the detail request
     * goes by customer instead of by session.
     */
    String CustomerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window goes full screen and drops its title bar before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, since Android throws if a window
        // feature is requested after content was added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cleared here so onResume, which runs after onCreate, does not see a value left from an
        // earlier order.
        OrderThisItemActivity.justOrdered = false;
        setContentView(R.layout.activity_choose_menu);
        // init finds the views and creates rangeSeekBar, webservice and utils; setClickListeners
        // attaches to those views and adds rangeSeekBar to its container, so init must come first.
        init();
        setClickListeners();
        isFirstHit = true;
        // A fresh map and URL list make the first reply depth 1, so onPostExecute builds the
        // top-level adapter.
        mappingList = new HashMap<String, ArrayList<MenuItemModel>>();
        menuItems = new ArrayList<MenuItemModel>();
        urls = new ArrayList<String>();
        // Top-level request with no parent id; with isFirstHit true the reply also sets the price
        // bounds.
        new GetMenuItemList(isFirstHit, false, false, "").execute();
    }

    /**
     * Returns the screen to an unfiltered top level: clears the filter, resets the filter panel to
     * the stored price bounds, drops every loaded level and fetches the top level again. The
     * reload icon uses it, and onItemClicked and GetMenuItemList.onPostExecute fall back to it
     * when list handling throws.
     */
    void reload() {
        System.out.println("reloading now");
        try {
            filterRequired = false;
            mListView.setVisibility(View.VISIBLE);
            mMainParentView.setVisibility(View.VISIBLE);
            mFilterParentView.setVisibility(View.GONE);
            mProductView.setVisibility(View.GONE);
            mAlphabaticalSort.setBackgroundResource(R.drawable.alphabetically_hover);
            mPriceSort.setBackgroundResource(R.drawable.price);
            mFavouriteSort.setBackgroundResource(R.drawable.favourite);
            mKeywords.setText("");
            // The min and max fields show the bounds from the last stats; the reply's
            // onPostExecute sets them again from whatever bounds it leaves.
            mMinValue.setText(Catogeryoryminprice + "");
            mMaxValue.setText(Catogerymaxprice + "");
            rangeSeekBar.setRangeValues(Catogeryoryminprice, Catogerymaxprice);
            rangeSeekBar.setSelectedMinValue(Catogeryoryminprice);
            rangeSeekBar.setSelectedMaxValue(Catogerymaxprice);
            // Emptying both collections makes the next reply depth 1, so the expandable list is
            // rebuilt from scratch.
            mappingList = new HashMap<String, ArrayList<MenuItemModel>>();
            menuItems = new ArrayList<MenuItemModel>();
            urls = new ArrayList<String>();
            isFirstHit = true;
            new GetMenuItemList(isFirstHit, false, false, "").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (OrderThisItemActivity.justOrdered) {
            System.out.println("just ordered");
        }
        // Offline the cart is not restored and the badge keeps its last count.
        if (Utils.isNetWorking(getApplicationContext())) {
            try {
                // Any dialog already showing is closed first so only one stays on screen; the
                // handler or onError closes the new one.
                Utils.dismissDialog(dialog);
                dialog = Utils.showDialog(ChooseMenuActivity.this);
                // A non-empty stored customer id identifies the cart; otherwise the saved session
                // id and token do.
                String sessId = utils.get_shared_preferences(this, MyConstants.SessionId);
                String sessionToken = utils.get_shared_preferences(this, MyConstants.Sessiontoken);
                String customer_id = SharedPreferencesHandler.getStringValues(this, "customers_id");
                String URLIS = "";
                if (OrderThisItemActivity.justOrdered) {
                    // A null or empty customers_id falls back to the session pair, which an
                    // earlier cart restore or GetSessionDetails saved.
                    if (SharedPreferencesHandler.getStringValues(this, "customers_id") != null
                            && !SharedPreferencesHandler.getStringValues(this, "customers_id").equalsIgnoreCase("")) {
                        URLIS = MyConstants.RESTORE_CART_ITEMS + "customer_id=" + customer_id;
                    } else {
                        URLIS = MyConstants.RESTORE_CART_ITEMS + "sessId=" + sessId + "&sessiontoken="
                                + sessionToken;
                    }
                } else {
                    if (SharedPreferencesHandler.getStringValues(this, "customers_id") != null
                            && !SharedPreferencesHandler.getStringValues(this, "customers_id").equalsIgnoreCase("")) {
                        URLIS = MyConstants.RESTORE_CART_ITEMS + "customer_id=" + customer_id;
                    } else {
                        URLIS = MyConstants.RESTORE_CART_ITEMS + "sessId=" + sessId + "&sessiontoken="
                                + sessionToken;
                    }
                }
                // QuadaRio runs the request after start(); its reply comes back through
                // onResponseRestApi with WS_RESTORE_CART_ITEMS as pageId, or through onError.
                QuadaRio post = new QuadaRio(URLIS,
                        ChooseMenuActivity.this, null, WS_RESTORE_CART_ITEMS, true);
                post.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utils.printLog("database", "No internet connection. Load from database.");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClicked(int position, Boolean isParentClicked, Boolean isChildClicked) {
        try {
            // Remembered so the child-level reply can expand and scroll to this group.
            CatogoeryParentPos = position;
            mobile = MobileConnectivity.checkNetworkConnections(ChooseMenuActivity.this);
            // Top-level categories; if no reply has arrived yet, urls is empty, get(0) throws and
            // the catch reloads the menu.
            ArrayList<MenuItemModel> list = mappingList.get("" + urls.get(0));
            // A next_list other than Category, compared ignoring case, marks a category that holds
            // products, so its products are loaded instead of a sublevel.
            if (!list.get(position).getCategoryNextList().equalsIgnoreCase("Category")) {
                Log.e("Mapping size", "Mapping size" + mappingList.size());
                // Drops every level below the top while a second level exists, deepest first. With
                // urls [u0, u1, u2] the pass for i = 2 removes u2 and the pass for i = 1 removes
                // u1, leaving only the top level.
                for (int i = mappingList.size() - 1; i >= 1; i--) {
                    if (urls.size() > 1 && urls.get(1) != null
                            && mappingList.get("" + urls.get(i)) != null) {
                        mappingList.remove("" + urls.get(i));
                        urls.remove(urls.get(i));
                    }
                }

                Log.e("Mapping size", "Mapping size" + mappingList.size());
                // Collapses every open group so no child rows stay open behind the product view.
                for (int i = 0; i < mListView.getExpandableListAdapter().getGroupCount(); i++) {
                    if (mListView.isGroupExpanded(i)) {
                        mListView.collapseGroup(i);
                    }
                }

                mListView.deferNotifyDataSetChanged();
                // Tells GetProductDescription the products belong to a top-level category.
                isParentProductClicked = true;
                mProductTitle.setText(list.get(position).getCategoryName());
                mProductDiscription.setText(list.get(position).getCatageaorDiscription());
                mobile = MobileConnectivity.checkNetworkConnections(ChooseMenuActivity.this);
                // Loads the products; its onPostExecute hides the category lists and shows the
                // product view when at least one product comes back.
                new GetProductDescription(list.get(position).getCategoryId()).execute();

            } else {
                // Tapping the open group closes it and drops its child level, returning the map to
                // depth 1.
                if (mListView.isGroupExpanded(CatogoeryParentPos)) {
                    if (urls.size() > 1 && urls.get(1) != null
                            && mappingList.get("" + urls.get(1)) != null) {
                        mappingList.remove("" + urls.get(1));
                        urls.remove(urls.get(1));
                    }

                    mListView.collapseGroup(CatogoeryParentPos);
                } else {
                    // Tapping another group collapses any open group and drops its child level.
                    // Worked case: with [u0, u1] and group 1 open, tapping group 3 removes u1 and
                    // collapses group 1; the reply for group 3 lands at index 1, depth 2, and
                    // onPostExecute expands group 3.
                    for (int i = 0; i < mListView.getExpandableListAdapter()
                            .getGroupCount(); i++) {
                        if (mListView.isGroupExpanded(i)) {
                            if (urls.size() > 1 && urls.get(1) != null
                                    && mappingList.get("" + urls.get(1)) != null) {
                                mappingList.remove("" + urls.get(1));
                                urls.remove(urls.get(1));
                            }

                            mListView.collapseGroup(i);
                        }
                    }
                    if (urls.size() > 1 && urls.get(1) != null
                            && mappingList.get("" + urls.get(1)) != null) {
                        mappingList.remove("" + urls.get(1));
                        urls.remove(urls.get(1));
                    }

                    // Passes the adapter's flags; either being true makes GetMenuItemList add
                    // parent_id with this category's id.
                    new GetMenuItemList(isFirstHit, isParentClicked, isChildClicked,
                            list.get(position).getCategoryId()).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reload();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChildItemClicked(int position, int Childposition, Boolean isParentClicked, Boolean isChildClicked) {
        // Both positions are stored before the lookup, so they change even when the lookup then
        // fails.
        CatogoeryParentPos = position;
        CatogerychildPos = Childposition;
        try {
            // Second-level categories; with fewer than two levels loaded get(1) throws and the
            // catch shows a toast instead of reloading.
            ArrayList<MenuItemModel> list = mappingList.get("" + urls.get(1));
            // A leaf child loads its products; otherwise the next level is fetched, which brings
            // depth 3 and switches to the flat list.
            if (!list.get(Childposition).getCategoryNextList().equalsIgnoreCase("Category")) {
                mProductTitle.setText(list.get(Childposition).getCategoryName());
                mProductDiscription.setText(list.get(Childposition).getCatageaorDiscription());
                mobile = MobileConnectivity.checkNetworkConnections(ChooseMenuActivity.this);
                new GetProductDescription(list.get(Childposition).getCategoryId()).execute();
            } else {
                mobile = MobileConnectivity.checkNetworkConnections(ChooseMenuActivity.this);

                new GetMenuItemList(isFirstHit, isParentClicked, isChildClicked,
                        list.get(Childposition).getCategoryId()).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(this, "Something went wrong. Please refresh the menu once.", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Handles a tap in the flat list of the deepest level. The row's next_list, name and
     * description come from the last URL's list at Childposition, while the request uses the
     * categoryId argument.
     */
    public void onChildItemClickedForSubmenu(String categoryId, int Childposition,
                                             Boolean isParentClicked, Boolean isChildClicked) {
        Log.e("categoryId", "categoryId" + categoryId);
        try {
            ArrayList<MenuItemModel> list = mappingList.get("" + urls.get(urls.size() - 1));
            Log.e("childMenu categoryId", "childMenu categoryId" + list.get(Childposition).getCategoryId());
            if (!list.get(Childposition).getCategoryNextList().equalsIgnoreCase("Category")) {
                mProductTitle.setText(list.get(Childposition).getCategoryName());
                mProductDiscription.setText(list.get(Childposition).getCatageaorDiscription());
                mobile = MobileConnectivity.checkNetworkConnections(ChooseMenuActivity.this);
                new GetProductDescription(categoryId).execute();

            } else {
                mobile = MobileConnectivity.checkNetworkConnections(ChooseMenuActivity.this);

                // The new level is stacked on the current ones, so the flat list shows it and back
                // returns to this level.
                new GetMenuItemList(isFirstHit, isParentClicked, isChildClicked, categoryId).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong. Please refresh the menu once.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onItemClicked(int position) {
        // Stored for GetSessionDetails, which continues with this row once a session exists.
        selected_position = position;
        mProductList.get(position).getProductId();
        mobile = MobileConnectivity.checkNetworkConnections(ChooseMenuActivity.this);
        // The ids are re-read from preferences on every tap, so values saved by the cart restore
        // or GetSessionDetails are picked up.
        session_id = utils.get_shared_preferences(ChooseMenuActivity.this, MyConstants.SessionId);
        session_token = utils.get_shared_preferences(ChooseMenuActivity.this, MyConstants.Sessiontoken);
        CustomerId = utils.get_shared_preferences(ChooseMenuActivity.this, MyConstants.Customer_Id);
        // A stored customer id wins; the session pair is used only when it is empty.
        if (CustomerId.length() > 0) {
            if (mobile.isIntenetConnectionactive) {
                dialog = Utils.showDialog(ChooseMenuActivity.this);
                new GetProductDetails(position, CustomerId).execute("");
            } else {
                Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                        ToastConstants.INTERNET_NOTAVAIL.toString());
            }
        } else {
            // A new session is fetched first only when both session values are empty; if just one
            // is set, the pair is sent as it stands.
            if (session_token.length() == 0 && session_id.length() == 0) {
                if (mobile.isIntenetConnectionactive) {
                    dialog = Utils.showDialog(ChooseMenuActivity.this);
                    new GetSessionDetails().execute("");
                } else {
                    Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                            ToastConstants.INTERNET_NOTAVAIL.toString());
                }
            } else {
                if (mobile.isIntenetConnectionactive) {
                    dialog = Utils.showDialog(ChooseMenuActivity.this);
                    new GetProductDetails(position, CustomerId).execute("");
                } else {
                    Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                            ToastConstants.INTERNET_NOTAVAIL.toString());
                }
            }
        }

    }

    @Override
    public void onError(String error) {
        // QuadaRio failure for the cart restore: the dialog from onResume closes, a toast reports
        // it, and the badge keeps its last count.
        Utils.dismissDialog(dialog);
        Log.e("error", "error" + error);
        Utils.show_Toast(ChooseMenuActivity.this, "Network error. Please try later.");
    }

    @Override
    public void onResponseRestApi(String response, int pageId) {
        // Stored in a field because the handler message carries only the request id.
        this.response = response;
        try {
            // the response carries the session token, so only its length is logged
            Log.e("response", "r" + (response != null ? response.length() : 0));
            // The handler was created on the main thread while the activity was built, so
            // handleMessage and its view updates run there.
            handler.sendEmptyMessage(pageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the cart restore reply. Its fields keep the values of the last parse; the per-item
     * fields are overwritten on each loop pass, so after a reply they hold the last cart item.
     */
    Handler handler = new Handler() {
        private String error;
        private String code;
        private String Message;
        private String sessId;
        private String sessiontoken;
        private String cart_quantity;
        private String total_price;
        private String total_tax;
        private JSONArray cart_products;
        private String cart_item_id;
        private String item_id;
        private String item;
        private String image;
        private String quantity;
        private String price;
        private String tax_rate;
        private String instructions;
        private JSONArray attributes;
        private String is_deal;
        private JSONArray deal_products;

        @Override
        public void handleMessage(Message msg) {
            System.out.println("handle message");
            switch (msg.what) {
                case WS_RESTORE_CART_ITEMS:
                    try {
                        // The dialog from onResume closes whatever the reply contains.
                        Utils.dismissDialog(dialog);
                        if (response != null) {
                            JSONObject obj = new JSONObject(response);
                            JSONObject statusObj = obj.getJSONObject("status");
                            error = statusObj.getString("error");
                            code = statusObj.getString("code");
                            Message = statusObj.getString("text");
                            // A non-zero error shows the server's text and leaves the stored
                            // session and the badge unchanged.
                            if (!error.equalsIgnoreCase("0")) {
                                Utils.getAlertDialog(ChooseMenuActivity.this, "" + Message, new Handler()).show();
                            } else {
                                try {
                                    JSONObject dataObj = obj.getJSONObject("data");
                                    sessId = dataObj.getString("sessId");
                                    sessiontoken = dataObj.optString("sessiontoken");
                                    // The returned session replaces the stored one, so later
                                    // product and cart requests by session use it.
                                    utils.set_shared_preferences(ChooseMenuActivity.this,
                                            MyConstants.SessionId, dataObj.getString("sessId"));
                                    utils.set_shared_preferences(ChooseMenuActivity.this,
                                            MyConstants.Sessiontoken,
                                            dataObj.optString("sessiontoken"));
                                    cart_quantity = dataObj.optString("cart_quantity");
                                    // Static count, updated here and shown on the badge below.
                                    items_in_cart = dataObj.optString("items_in_cart");
                                    total_price = dataObj.optString("total_price");
                                    total_tax = dataObj.optString("total_tax");
                                    try {
                                        // getJSONArray throws when cart_products is missing or not
                                        // an array; the catch below only logs, and the count is
                                        // still shown afterwards.
                                        cart_products = dataObj.getJSONArray("cart_products");
                                        /*get cart items data*/
                                        for (int i = 0; i < cart_products.length(); i++) {
                                            JSONObject jsonObject = cart_products.getJSONObject(i);
                                            cart_item_id = jsonObject.optString("cart_item_id");
                                            item_id = jsonObject.optString("item_id");
                                            item = jsonObject.optString("item");
                                            image = jsonObject.optString("image");
                                            quantity = jsonObject.optString("quantity");
                                            price = jsonObject.optString("price");
                                            tax_rate = jsonObject.optString("tax_rate");
                                            instructions = jsonObject.optString("instructions");
                                            try {
                                                // optJSONArray returns null when the key is missing
                                                // or not an array.
                                                attributes = jsonObject.optJSONArray("attributes");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            is_deal = jsonObject.optString("is_deal");
                                            System.out.println("is deal" + is_deal);
                                            try {
                                                deal_products = jsonObject.optJSONArray("deal_products");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    } catch (Exception e) {
                                        try {
                                            Log.e("Cart is empty", "CART IS EMPTY");
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    try {
                                        cartCountTxt.setText(items_in_cart + "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Utils.dismissDialog(dialog);
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Creates a session when neither a customer id nor a session is stored. On success the dialog
     * from onItemClicked(int) stays open for GetProductDetails, which closes it; each failure path
     * closes it here.
     */
    class GetSessionDetails extends AsyncTask<String, String, String> {
        String result;
        String error;
        String code;
        String Message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Runs on a background thread; a null result means no usable response.
            result = webservice.getSessionDetails();
            // the result carries the session token, so it is not logged
            Log.i("result", result != null ? "session details received" : "no session details");
            if (result != null) {
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);

                    JSONObject statusObj = obj.getJSONObject("status");
                    JSONObject dataObj = obj.getJSONObject("data");

                    error = statusObj.getString("error");
                    code = statusObj.getString("code");
                    Message = statusObj.getString("text");
                    // On success, the new session is saved and the same product request goes
                    // ahead. On a non-zero error code, the progress dialog closes and the
                    // server's text is shown.
                    if (error.equalsIgnoreCase("0")) {
                        utils.set_shared_preferences(ChooseMenuActivity.this, MyConstants.SessionId,
                                dataObj.getString("sessId"));
                        utils.set_shared_preferences(ChooseMenuActivity.this, MyConstants.Sessiontoken,
                                dataObj.getString("sessiontoken"));

                        // Kept in fields as well, since GetProductDetails reads session_id and
                        // session_token directly.
                        session_id = dataObj.getString("sessId");
                        session_token = dataObj.getString("sessiontoken");

                        // Uses the connectivity snapshot taken when the product was tapped.
                        if (mobile.isIntenetConnectionactive) {
                            new GetProductDetails(selected_position, CustomerId).execute("");
                        } else {
                            Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                                    ToastConstants.INTERNET_NOTAVAIL.toString());
                        }
                    } else {
                        Utils.dismissDialog(dialog);
                        Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this, Message);
                    }
                } catch (Exception e) {
                    // A reply without status, data, sessId or sessiontoken throws here and ends in
                    // the server error alert.
                    e.printStackTrace();
                    Utils.dismissDialog(dialog);
                    Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                            ToastConstants.INTERNET_ServerError.toString());
                }

            } else {
                Utils.dismissDialog(dialog);
                Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                        ToastConstants.INTERNET_ServerError.toString());
            }
        }

    }

    /**
     * Fetches one product's details, copies them into the static productDetails and attribute
     * lists, and opens OrderThisItemActivity. position indexes mProductList; an empty customer_id
     * sends the session pair instead.
     */
    class GetProductDetails extends AsyncTask<String, String, String> {
        int position;
        String customer_id;
        String result = "", error = "", code = "", Message = "";

        public GetProductDetails(int position, String customer_id) {
            this.position = position;
            this.customer_id = customer_id;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (customer_id.length() > 0) {
                    // mProductList is read on the background thread by row position, so the
                    // position must still match the list the row came from.
                    result = webservice.getProductDetails(mProductList.get(position).getProductId(), customer_id);
                } else {
                    result = webservice.getProductDetailsBySession(mProductList.get(position).getProductId(),
                            session_id, session_token);
                }
                return result;
            } catch (Exception e) {
                // A null result, which the web service also returns when the call fails, is
                // shown in onPostExecute as error "6".
                result = "0";
                error = "6";
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    error = statusObj.getString("error");
                    code = statusObj.getString("code");
                    Message = statusObj.getString("text");
                    if (error.equalsIgnoreCase("0")) {
                        // The static lists are emptied before each parse, so productDetails holds
                        // exactly one product after a successful one.
                        productDetails.clear();
                        attributesList.clear();
                        attributesValueList.clear();
                        Log.i("RESULT IN PRODUCT", result);
                        JSONObject dataobject = jsonObject.getJSONObject("data");
                        JSONObject productObject = dataobject.getJSONObject("products");

                        JSONArray attributesArray = productObject.getJSONArray("attributes");
                        // With an empty attributes array this block is skipped, the cleared list
                        // from above stays in attributesList, and the product gets an empty
                        // attribute list.
                        if (attributesArray.length() > 0) {
                            // A new list object is created for each response that has attributes,
                            // and the statics then point at it. Each attribute takes a value list
                            // of its own, empty when it has no values.
                            attributesList = new ArrayList<>();
                            for (int i1 = 0; i1 < attributesArray.length(); i1++) {
                                JSONObject attribiuesObj = attributesArray.getJSONObject(i1);

                                // getJSONArray throws when attr_values is missing, which ends in
                                // the outer catch with the server error dialog.
                                JSONArray attr_valye_array = attribiuesObj.getJSONArray("attr_values");
                                attributesValueList = new ArrayList<>();
                                if (attr_valye_array.length() > 0) {
                                    for (int j = 0; j < attr_valye_array.length(); j++) {
                                        JSONObject attr_value_object = attr_valye_array.getJSONObject(j);
                                        attributesValueList
                                                .add(new AttributesValueModel(attr_value_object
                                                        .getString("attr_value_id"), attr_value_object
                                                        .getString("attr_value_name"), attr_value_object
                                                        .getString("attr_price"), attr_value_object
                                                        .getString("selected"), attr_value_object
                                                        .getString("is_default"), attr_value_object
                                                        .getString("cart_selected")));
                                    }
                                }
                                attributesList.add(new AttributesModel(attribiuesObj.getString("attr_id"),
                                        attribiuesObj.getString("attr_name"), attribiuesObj
                                        .getString("quantitative"),
                                        attribiuesObj.getString("multiplicable"),
                                        attribiuesObj.getString("multi_select"), attribiuesObj
                                        .getString("cart_selected"), attribiuesObj.optString("cart_qty"),
                                        attributesValueList));
                            }
                        }

                        // When base_price_from_attr is y, ignoring case, the price is stored as
                        // 0.00 and product_price is not read; otherwise product_price is used.
                        // Both branches pass base_price_attr_id and default_attr_value_id.
                        if (productObject.getString("base_price_from_attr").equalsIgnoreCase("y")) {
                            productDetails.add(new ProductModel("", productObject.getString("product_id"),
                                    productObject.getString("product_name"),
                                    productObject.getString("product_image"),
                                    productObject.getString("product_description"), "0.00",
                                    productObject.getString("delivery"), productObject
                                    .getString("special_price"),
                                    productObject.getString("tax_rate"), productObject
                                    .getString("base_price_from_attr"),
                                    productObject.getString("base_price_attr_id"),
                                    productObject.getString("default_attr_value_id"),
                                    attributesList, "", "")
                            );
                        } else {
                            productDetails.add(new ProductModel("", productObject.getString("product_id"),
                                    productObject.getString("product_name"),
                                    productObject.getString("product_image"),
                                    productObject.getString("product_description"), productObject
                                    .getString("product_price"), productObject.getString("delivery"),
                                    productObject.getString("special_price"),
                                    productObject.getString("tax_rate"), productObject
                                    .getString("base_price_from_attr"),
                                    productObject.getString("base_price_attr_id"),
                                    productObject.getString("default_attr_value_id"),
                                    attributesList, "", ""));
                        }
                        // Static flags on SpecialOfferActivity and OrderThisItemActivity are
                        // cleared before the item screen opens.
                        SpecialOfferActivity.from_where_call = false;
                        OrderThisItemActivity.justOrdered = false;
                        Utils.dismissDialog(dialog);
                        Log.e("in_cart", "in_cart=" + productObject.getString("in_cart"));
                        Intent intent = new Intent(ChooseMenuActivity.this, OrderThisItemActivity.class);
                        // A product already in the cart opens in update mode with its product and
                        // cart item ids.
                        if (productObject.getString("in_cart").equalsIgnoreCase("y")) {
                            intent.putExtra("comingForUpdate", true);
                            intent.putExtra("product_id", productObject.getString("product_id"));
                            intent.putExtra("cart_item_id", productObject.getString("cart_item_id"));

                        }
                        CheckItemAvailability.isAvailable(productObject);
                        try {
                            // A non-empty also_purchased or recommended array sets the same
                            // showAlsoPurchased extra; a missing key gives null and skips the
                            // check.
                            JSONArray also_purchased = productObject.optJSONArray("also_purchased");
                            if (also_purchased != null && also_purchased.length() > 0) {
                                intent.putExtra("showAlsoPurchased", true);
                            }
                            JSONArray recommended = productObject.optJSONArray("recommended");
                            if (recommended != null && recommended.length() > 0) {
                                intent.putExtra("showAlsoPurchased", true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if (error.equalsIgnoreCase("1")) {
                        // Non-zero codes: 1 shows the server's text, 4 a connection message, 5 and
                        // 6 the server error message, and 2 or any other value the generic server
                        // network message.
                        Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this, Message);
                    } else if (error.equalsIgnoreCase("2")) {
                        Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                                ToastConstants.Server_Network_Error.toString());
                    } else if (error.equalsIgnoreCase("4")) {
                        Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                                ToastConstants.Network_Error_connecting_to_server.toString());
                    } else if (error.equalsIgnoreCase("5")) {
                        Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                                ToastConstants.INTERNET_ServerError.toString());
                    } else if (error.equalsIgnoreCase("6")) {
                        Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                                ToastConstants.INTERNET_ServerError.toString());
                    } else {
                        Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                                ToastConstants.Server_Network_Error.toString());
                    }
                    Utils.dismissDialog(dialog);
                } else {
                    Utils.dismissDialog(dialog);
                    Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                            ToastConstants.INTERNET_ServerError.toString());
                }
            } catch (Exception e) {
                // Any parse failure, such as a missing field in products, closes the dialog and
                // shows a server error dialog; the item screen is not opened.
                Utils.dismissDialog(dialog);
                Utils.getAlertDialog(ChooseMenuActivity.this, "Server Error. Please try later.",
                        new Handler()).show();
                e.printStackTrace();
            }
        }
    }

    private void init() {
        try {
            // If listPosition is missing or not a number, Integer.valueOf throws and the catch
            // skips the three extras after it, so those static fields keep their earlier values.
            ParentPos = Integer.valueOf(getIntent().getStringExtra("listPosition"));
            properDate = getIntent().getStringExtra("properDate");
            locationId = getIntent().getStringExtra("locationId");
            locationPhone = getIntent().getStringExtra("locationPhone");
            Log.e("intent data", "locationId" + locationId + "locationPhone" + locationPhone
                    + "properDate" + properDate + "ParentPos" + ParentPos);
        } catch (Exception e) {
            System.out.println("I know this is a crash");
        }

        // Fonts load from assets; futuraBold goes to the title and futurareguler to the
        // description, keyword field and filter labels.
        futuraBold = Typeface.createFromAsset(getAssets(), "futuracondensed_extrabold.ttf");
        futurareguler = Typeface.createFromAsset(getAssets(), "futura_normal.ttf");
        mListView = findViewById(R.id.expandChooseMenuList);
        ChooseSubMenuList = findViewById(R.id.ChooseSubMenuList);
        mBack = findViewById(R.id.left_image_button);

        mTopBarTitle = findViewById(R.id.titletopbar);
        mTopBarTitle.setText(getString(R.string.title_activity_post_order_screen));
        mTopBarTitle.setSelected(true);
        search_button = findViewById(R.id.search_button);
        reloadicon_button = findViewById(R.id.reloadicon_button);
        mFilterParentView = findViewById(R.id.filterview);
        mCloseFilterbtn = findViewById(R.id.closefilter);
        mAlphabaticalSort = findViewById(R.id.alphabetfilter);
        mAlphabaticalSort
                .setBackground(getResources().getDrawable(R.drawable.alphabetically_hover));
        mPriceSort = findViewById(R.id.pricefilter);
        mFavouriteSort = findViewById(R.id.favouritefilter);
        mResetBtn = findViewById(R.id.resetfilterbtn);
        mGoBtn = findViewById(R.id.gofilterbtn);
        mPriceSeekbar = findViewById(R.id.priceseekBar1);
        mMinValue = findViewById(R.id.minvalue);
        mMaxValue = findViewById(R.id.maxvalue);
        mKeywords = (EditText) findViewById(R.id.keywordet);

        sortbylbl = findViewById(R.id.sortbylbl);
        filterbylbl = findViewById(R.id.filterbylbl);
        pricelbl = findViewById(R.id.pricelbl);
        minlbl = findViewById(R.id.minlbl);
        maxlbl = findViewById(R.id.maxlbl);

        mProductView = findViewById(R.id.productview);
        mMainParentView = findViewById(R.id.mainparentview);
        mProductTitle = findViewById(R.id.title);
        mProductDiscription = findViewById(R.id.description);
        mProductListView = findViewById(R.id.productlist);

        // Created in code rather than the layout; setClickListeners adds it to mPriceSeekbar.
        rangeSeekBar = new RangeSeekBar<>(this);

        // webservice and utils are used by every task and by onResume, so they are made before any
        // request.
        webservice = new WebService(ChooseMenuActivity.this);
        utils = new CommonUtils(this);

        // Fresh static lists for each creation; GetProductDetails clears and refills them.
        productDetails = new ArrayList<ProductModel>();
        attributesList = new ArrayList<AttributesModel>();
        attributesValueList = new ArrayList<AttributesValueModel>();

        mTopBarTitle.setTypeface(futuraBold);

        mProductDiscription.setTypeface(futurareguler);
        mKeywords.setTypeface(futurareguler);
        sortbylbl.setTypeface(futurareguler);
        filterbylbl.setTypeface(futurareguler);
        pricelbl.setTypeface(futurareguler);
        minlbl.setTypeface(futurareguler);
        maxlbl.setTypeface(futurareguler);
        // First connectivity snapshot, read by the top-level request that onCreate starts.
        mobile = MobileConnectivity.checkNetworkConnections(ChooseMenuActivity.this);
        cartCountTxt = findViewById(R.id.cart_count_txt);

        right_image_button = findViewById(R.id.right_image_button);

        // Both the count badge and the cart icon open the cart through onClick.
        cartCountTxt.setOnClickListener(this);
        right_image_button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both cart views open MyCartActivity with the same slide animation; other ids do nothing.
        switch (v.getId()) {
            case R.id.right_image_button: {
                Intent intent = new Intent(this, MyCartActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            }
            case R.id.cart_count_txt: {
                Intent in = new Intent(this, MyCartActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            }
            default:
                break;
        }
    }

    private void setClickListeners() {
        // Keeps at most one group open: expanding group 4 after group 2 collapses group 2.
        // previousGroup lives in this listener, so it carries over between adapter rebuilds.
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    mListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View arg0) {

                // Steps back one stage, checked in this order: close the filter panel; leave the
                // product view for the flat list when three or more levels exist; drop the deepest
                // level when more than three exist; show the expandable list again when it is
                // hidden; otherwise go to the main menu.
                if (mFilterParentView.getVisibility() == View.VISIBLE) {
                    mFilterParentView.setVisibility(View.GONE);
                } else if (mProductView.getVisibility() == View.VISIBLE && mappingList.size() > 2) {
                    // Check if is three
                    mListView.setVisibility(View.GONE);
                    mMainParentView.setVisibility(View.VISIBLE);
                    mProductView.setVisibility(View.GONE);
                    ChooseSubMenuList.setVisibility(View.VISIBLE);
                    mFilterParentView.setVisibility(View.GONE);

                } else if (mappingList.size() > 3) {
                    // Worked case: with urls [u0, u1, u2, u3] the last entry goes, leaving three
                    // levels, and the flat list is rebuilt from urls.get(2), the new deepest
                    // level.
                    mappingList.remove("" + urls.get(urls.size() - 1));
                    urls.remove(urls.size() - 1);
                    ChooseSubMenuList.setVisibility(View.GONE);

                    SubMenuAdapter adapter = new SubMenuAdapter(mappingList.size() - 1,
                            ChooseMenuActivity.this, mappingList.get(urls.get((mappingList.size() - 1))),
                            mappingList.get(urls.get((mappingList.size() - 1))));
                    ChooseSubMenuList.setAdapter(adapter);
                    ChooseSubMenuList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    mListView.setVisibility(View.GONE);
                    Log.e("Mapping size", "Mapping size" + mappingList.size());

                } else if (mListView.getVisibility() == View.GONE) {
                    // Reached when the expandable list is hidden, for example behind the flat list
                    // at depth 3 or the product view at depth 2. With [u0, u1, u2] u2 is removed
                    // and the two-level list shows again; at depth 2 nothing is removed.
                    try {
                        if (urls.size() > 2 && urls.get(2) != null) {
                            mappingList.remove("" + urls.get(urls.size() - 1));
                            urls.remove(urls.size() - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("Mapping size", "Mapping size" + mappingList.size());
                    mListView.setVisibility(View.VISIBLE);

                } else {

                    Intent intent = new Intent(ChooseMenuActivity.this, MainMenuActivity.class);
                    // Clearing the task leaves the main menu as the only screen, and finish ends
                    // this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });

        mPriceSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // P, f and A are the sortby codes; each button highlights itself and unhighlights
                // the other two.
                SortData = "P";
                mPriceSort.setBackgroundResource(R.drawable.price_hover);
                mFavouriteSort.setBackgroundResource(R.drawable.favourite);
                mAlphabaticalSort.setBackgroundResource(R.drawable.alphabetically);
            }
        });

        mFavouriteSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SortData = "f";
                mFavouriteSort.setBackgroundResource(R.drawable.favourite_hover);
                mPriceSort.setBackgroundResource(R.drawable.price);
                mAlphabaticalSort.setBackgroundResource(R.drawable.alphabetically);
            }
        });

        mAlphabaticalSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SortData = "A";
                mAlphabaticalSort.setBackgroundResource(R.drawable.alphabetically_hover);
                mPriceSort.setBackgroundResource(R.drawable.price);
                mFavouriteSort.setBackgroundResource(R.drawable.favourite);
            }
        });

        mGoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Go reloads from the top level with the filter applied, after dropping every
                // loaded level.
                filterRequired = true;
                mListView.setVisibility(View.VISIBLE);
                mMainParentView.setVisibility(View.VISIBLE);
                mFilterParentView.setVisibility(View.GONE);
                mProductView.setVisibility(View.GONE);
                mobile = MobileConnectivity.checkNetworkConnections(ChooseMenuActivity.this);
                mappingList = new HashMap<String, ArrayList<MenuItemModel>>();
                menuItems = new ArrayList<MenuItemModel>();
                urls = new ArrayList<String>();
                Log.e("is first hit", isFirstHit + "");
                // With isFirstHit false the filtered reply does not replace the stored price
                // bounds, so onPostExecute resets the seek bar to the bounds kept from earlier
                // loads.
                isFirstHit = false;
                new GetMenuItemList(isFirstHit, false, false, "").execute();
            }
        });

        mResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same steps as reload: clears the filter, resets the panel to the stored bounds
                // and reloads the top level.
                filterRequired = false;
                mListView.setVisibility(View.VISIBLE);
                mMainParentView.setVisibility(View.VISIBLE);
                mFilterParentView.setVisibility(View.GONE);
                mProductView.setVisibility(View.GONE);

                mAlphabaticalSort.setBackgroundResource(R.drawable.alphabetically_hover);
                mPriceSort.setBackgroundResource(R.drawable.price);
                mFavouriteSort.setBackgroundResource(R.drawable.favourite);
                mKeywords.setText("");
                mMinValue.setText(Catogeryoryminprice + "");
                mMaxValue.setText(Catogerymaxprice + "");
                rangeSeekBar.setRangeValues(Catogeryoryminprice, Catogerymaxprice);
                rangeSeekBar.setSelectedMinValue(Catogeryoryminprice);
                rangeSeekBar.setSelectedMaxValue(Catogerymaxprice);

                mappingList = new HashMap<String, ArrayList<MenuItemModel>>();
                menuItems = new ArrayList<MenuItemModel>();
                urls = new ArrayList<String>();
                isFirstHit = true;
                new GetMenuItemList(isFirstHit, false, false, "").execute();
            }
        });

        reloadicon_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reload();
            }
        });

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only opens the panel; nothing is sent until Go.
                mFilterParentView.setVisibility(View.VISIBLE);
            }
        });

        mCloseFilterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mFilterParentView.setVisibility(View.GONE);
            }
        });

        // Dragging the seek bar copies its values into the min and max fields, which the URL
        // builders read for price_low and price_high.
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue,
                                                    Integer maxValue) {
                // handle changed range values
                Log.i("seekbar", "User selected new range values: MIN=" + minValue + ", MAX=" + maxValue);
                mMinValue.setText(minValue + "");
                mMaxValue.setText(maxValue + "");
            }
        });

        // Must run after init has created rangeSeekBar.
        mPriceSeekbar.addView(rangeSeekBar);

    }

    /**
     * Runs the same back steps as the back arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses never reach super.onKeyDown and return false in every branch; other keys go
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFilterParentView.getVisibility() == View.VISIBLE) {
                mFilterParentView.setVisibility(View.GONE);
                return false;
            } else if (mProductView.getVisibility() == View.VISIBLE && mappingList.size() > 2) {
                // Check if is three
                mListView.setVisibility(View.GONE);
                mMainParentView.setVisibility(View.VISIBLE);
                mProductView.setVisibility(View.GONE);
                ChooseSubMenuList.setVisibility(View.VISIBLE);
                mFilterParentView.setVisibility(View.GONE);
                return false;
            } else if (mappingList.size() > 3) {
                // Same pop as the back arrow: the new deepest level, at index size minus 1, feeds
                // the rebuilt flat list.
                mappingList.remove("" + urls.get(urls.size() - 1));
                urls.remove(urls.size() - 1);
                ChooseSubMenuList.setVisibility(View.GONE);

                SubMenuAdapter adapter = new SubMenuAdapter(mappingList.size() - 1, this,
                        mappingList.get(urls.get((mappingList.size() - 1))),
                        mappingList.get(urls.get((mappingList.size() - 1))));
                ChooseSubMenuList.setAdapter(adapter);
                ChooseSubMenuList.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                mListView.setVisibility(View.GONE);
                Log.e("Mapping size", "Mapping size" + mappingList.size());

                return false;
            } else if (mListView.getVisibility() == View.GONE) {
                try {
                    if (urls.size() > 2 && urls.get(2) != null) {
                        mappingList.remove("" + urls.get(urls.size() - 1));
                        urls.remove(urls.size() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("Mapping size", "Mapping size" + mappingList.size());
                mListView.setVisibility(View.VISIBLE);
                return false;
            } else {
                Intent intent = new Intent(ChooseMenuActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fetches one level of categories, from the network or the local cache by URL, and adds it to
     * mappingList and urls; onPostExecute then picks the view by the map's size. catId is the
     * parent category, used only when one of the click flags is true.
     */
    class GetMenuItemList extends AsyncTask<Void, String, Void> {
        private String catId = "";
        private Boolean isFirstHit, isParentClicked, isChildClicked;
        Dialog dialog;
        String response = "", error = "", code = "", Message = "";
        String url;

        public GetMenuItemList(Boolean isFirstHit, Boolean isParentClicked, Boolean isChildClicked,
                               String CatId) {
            this.isFirstHit = isFirstHit;
            this.isParentClicked = isParentClicked;
            this.isChildClicked = isChildClicked;
            this.catId = CatId;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request; this task's own dialog is closed in
            // onPostExecute and in the catches.
            dialog = Utils.showDialog(ChooseMenuActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // With neither click flag set, the top level is requested, with the filter
                // parameters added when filterRequired is set.
                if (!isParentClicked && !isChildClicked) {
                    if (isFirstHit) {
                        if (filterRequired) {
                            // The keyword is URL-encoded as UTF-8; the price bounds and sort code
                            // are sent as they stand.
                            url = MyConstants.URL + "get_food_categories.php?location_id=" + locationId
                                    + "&keyword=" + URLEncoder.encode(mKeywords.getText().toString().trim(), "UTF-8") + "&price_high="
                                    + mMaxValue.getText().toString().trim() + "&price_low="
                                    + mMinValue.getText().toString().trim() + "&sortby=" + SortData;
                        } else {
                            url = MyConstants.URL + "get_food_categories.php?location_id=" + locationId;
                        }
                    } else {
                        if (filterRequired) {
                            url = MyConstants.URL + "get_food_categories.php?location_id=" + locationId
                                    + "&keyword=" + URLEncoder.encode(mKeywords.getText().toString().trim(), "UTF-8") + "&price_high="
                                    + mMaxValue.getText().toString().trim() + "&price_low="
                                    + mMinValue.getText().toString().trim() + "&sortby=" + SortData;
                        } else {
                            url = MyConstants.URL + "get_food_categories.php?location_id=" + locationId;
                        }
                    }
                } else {
                    // A parent tap adds parent_id, so the reply is the children of catId.
                    if (filterRequired) {
                        url = MyConstants.URL + "get_food_categories.php?location_id=" + locationId
                                + "&parent_id=" + catId + "&keyword=" + URLEncoder.encode(mKeywords.getText().toString().trim(), "UTF-8")
                                + "&price_high=" + mMaxValue.getText().toString().trim() + "&price_low="
                                + mMinValue.getText().toString().trim() + "&sortby=" + SortData;
                    } else {
                        System.out.println("CatogoeryParentPos" + CatogoeryParentPos);
                        System.out.println("catId" + catId);
                        url = MyConstants.URL + "get_food_categories.php?location_id=" + locationId
                                + "&parent_id=" + catId;
                    }
                }
                try {
                    Log.e("url", url);

                    // Online the URL is fetched; offline DatabaseHandler is asked for data stored
                    // under this URL, and an ID of -1 means none.
                    if (mobile.isIntenetConnectionactive) {
                        Log.e("connection active", "connection active");
                        response = HttpsPost.getResponse(url, ChooseMenuActivity.this);
                    } else {
                        Log.e("connection inactive", "connection inactive");
                        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                        if (db.getUrlData(url).getID() != -1) {
                            response = db.getUrlData(url).getData();
                        } else {
                            // The alert has to be shown on the main thread. response then stays
                            // empty, new JSONObject throws JSONException, the catch closes the
                            // dialog, and error stays empty so onPostExecute shows an alert
                            // instead of a list.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Utils.getAlertDialog(
                                            ChooseMenuActivity.this,
                                            ToastConstants.INTERNET_NOTAVAIL.toString(), new Handler())
                                            .show();
                                }
                            });
                        }
                    }
                    Log.e("response", "response" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    error = statusObj.getString("error");
                    code = statusObj.getString("code");
                    Message = statusObj.getString("text");
                    // Only a zero error stores a level; any other code leaves both collections as
                    // they were and onPostExecute shows the server's text.
                    if (error.equalsIgnoreCase("0")) {
                        JSONObject dataobject = jsonObject.getJSONObject("data");
                        JSONObject parent_category = dataobject.getJSONObject("parent_category");
                        String parentCatName = parent_category.optString("name");
                        String parentCatId = parent_category.optString("id");
                        JSONArray categoryArray = dataobject.getJSONArray("categories");

                        // getInt throws when stats or its prices are missing, which ends in the
                        // JSONException catch with no level stored.
                        if (isFirstHit) {
                            JSONObject priceobject = dataobject.getJSONObject("stats");

                            Catogerymaxprice = priceobject.getInt("max_price");
                            Catogeryoryminprice = priceobject.getInt("min_price");
                            System.out.println("Catogerymaxprice" + Catogerymaxprice);
                            System.out.println("Catogeryoryminprice" + Catogeryoryminprice);
                            isFirstHit = false;
                        }

                        // The list is replaced on every reply, so an empty array caches an empty
                        // level under this URL.
                        menuItems = new ArrayList<MenuItemModel>();
                        for (int i = 0; i < categoryArray.length(); i++) {
                            JSONObject categoryObj = categoryArray.getJSONObject(i);
                            String categoryId = categoryObj.optString("category_id");
                            Log.i("categoryId", categoryId);
                            String categoryName = categoryObj.optString("category_name");
                            Log.i("category_name", categoryName);
                            String catageaorDiscription = categoryObj.optString("category_description");
                            Log.i("catageaorDiscription", catageaorDiscription);
                            String categoryImage = categoryObj.optString("categories_image");
                            String categoryMaxPrice = categoryObj.optString("max_price");
                            String categoryMinPrice = categoryObj.optString("min_price");
                            String categoryFavour = categoryObj.optString("num_favour");
                            String categoryNextList = categoryObj.optString("next_list");

                            Log.i("categoryNextList", categoryNextList);

                            // Each row also carries the parent category's name and id from
                            // parent_category.
                            menuItems.add(new MenuItemModel(parentCatName, parentCatId,
                                    categoryId, categoryName,
                                    catageaorDiscription, categoryImage,
                                    categoryMaxPrice, categoryMinPrice,
                                    categoryFavour, categoryNextList, null));

                        }

                        // The map's size after this put is the depth onPostExecute uses: 1 for the
                        // top level alone, 2 for the top level with children, 3 or more for the
                        // flat list.
                        mappingList.put(url, menuItems);

                        urls.add(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.dismissDialog(dialog);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.dismissDialog(dialog);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Utils.dismissDialog(dialog);

            // Runs on every reply, failed ones included, so the seek bar returns to the stored
            // bounds each time.
            mMinValue.setText(Catogeryoryminprice + "");
            mMaxValue.setText(Catogerymaxprice + "");
            rangeSeekBar.setRangeValues(Catogeryoryminprice, Catogerymaxprice);
            rangeSeekBar.setSelectedMinValue(Catogeryoryminprice);
            rangeSeekBar.setSelectedMaxValue(Catogerymaxprice);

            if (error.equalsIgnoreCase("0")) {
                Log.e("menuItems size", "menuItems size" + menuItems.size());
                // Depth 1: top-level categories as groups, with no children.
                if (mappingList.size() == 1) {
                    try {
                        productExpandableAdapter = new ProductExpandableAdapter(
                                ChooseMenuActivity.this, ChooseMenuActivity.this, menuItems,
                                null);
                        mListView.setAdapter(productExpandableAdapter);
                        productExpandableAdapter.notifyDataSetChanged();
                        productExpandableAdapter.notifyDataSetInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reload();
                    }
                } else if (mappingList.size() == 2) {
                    // Depth 2: groups from the top level and the new level as children; the tapped
                    // group is then expanded and scrolled to with a 10 pixel offset from the top.
                    try {
                        productExpandableAdapter = new ProductExpandableAdapter(
                                ChooseMenuActivity.this, ChooseMenuActivity.this,
                                mappingList.get(urls.get(0)), menuItems);
                        mListView.setAdapter(productExpandableAdapter);
                        productExpandableAdapter.notifyDataSetChanged();
                        productExpandableAdapter.notifyDataSetInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reload();
                    }
                    try {
                        mListView.expandGroup(CatogoeryParentPos);
                        mListView.smoothScrollToPositionFromTop(CatogoeryParentPos, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reload();
                    }
                } else {
                    try {
                        // An empty deepest level makes get(0) throw; the catch then skips the
                        // rebuild and the screen keeps its previous list.
                        Log.e("menuitems", "cat id" + menuItems.get(0).getCategoryId());
                        Log.e("menuitems",
                                "cat id"
                                        + mappingList.get(
                                        urls.get((mappingList.size() - 1))).get(0)
                                        .getCategoryId());
                        ChooseSubMenuList.setVisibility(View.GONE);

                        // The adapter gets the depth index and the deepest list, passed twice.
                        SubMenuAdapter adapter = new SubMenuAdapter(mappingList.size() - 1,
                                ChooseMenuActivity.this,
                                mappingList.get(urls.get((mappingList.size() - 1))),
                                mappingList.get(urls.get((mappingList.size() - 1))));
                        ChooseSubMenuList.setAdapter(adapter);
                        ChooseSubMenuList.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        mListView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this, Message);
            }
        }
    }

    /**
     * Loads the products of one category into mProductList, from the network or the cache by URL,
     * and switches to the product view when any arrive. Failures set an error code that
     * onPostExecute turns into an alert.
     */
    class GetProductDescription extends AsyncTask<Void, String, Void> {
        private String cat_id = "";
        String result = "", resultText = "", error = "", code = "", Message = "";

        public GetProductDescription(String cat_id) {
            this.cat_id = cat_id;
        }

        @Override
        protected void onPreExecute() {
            // Uses the shared activity dialog, closed first thing in onPostExecute.
            dialog = Utils.showDialog(ChooseMenuActivity.this);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject statusObj = new JSONObject();
                String url = "";
                // Both branches send category_id, with keyword, price bounds and sort code added
                // when filterRequired is set.
                if (isParentProductClicked) {
                    Log.i("Parent Product Click", "Parent Product Click");
                    if (filterRequired) {
                        url = MyConstants.URL + "get_food_items.php?location_id=" + locationId
                                + "&category_id=" + cat_id + "&keyword="
                                + URLEncoder.encode(mKeywords.getText().toString().trim(), "UTF-8") + "&price_high="
                                + mMaxValue.getText().toString().trim() + "&price_low="
                                + mMinValue.getText().toString().trim() + "&sortby=" + SortData;
                    } else {
                        url = MyConstants.URL + "get_food_items.php?location_id=" + locationId
                                + "&category_id=" + cat_id;
                    }
                } else {
                    Log.i("submenu Product Click", "submenu Product Click");
                    if (filterRequired) {
                        url = MyConstants.URL + "get_food_items.php?location_id=" + locationId
                                + "&category_id=" + cat_id + "&keyword="
                                + URLEncoder.encode(mKeywords.getText().toString().trim(), "UTF-8") + "&price_high="
                                + mMaxValue.getText().toString().trim() + "&price_low="
                                + mMinValue.getText().toString().trim() + "&sortby=" + SortData;
                    } else {
                        try {
                            url = MyConstants.URL + "get_food_items.php?location_id=" + locationId
                                    + "&category_id=" + cat_id;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    System.out.println("URL===" + url);
                    if (mobile.isIntenetConnectionactive) {
                        Log.e("connection active", "connection active");
                        result = HttpsPost.getResponse(url, ChooseMenuActivity.this);
                    } else {
                        Log.e("connection inactive", "connection inactive");
                        DatabaseHandler db = new DatabaseHandler(
                                getApplicationContext());
                        // If no cached data exists, result stays empty, new JSONObject throws
                        // JSONException, and error becomes 5, shown as the server error alert.
                        if (db.getUrlData(url).getID() != -1) {
                            result = db.getUrlData(url).getData();
                        } else {
                            Validator.displyAlertWithPostiveButton(
                                    ChooseMenuActivity.this,
                                    ToastConstants.INTERNET_NOTAVAIL.toString());
                        }
                    }
                    System.out.println("RESULT" + result);
                    jsonObject = new JSONObject(result);
                    statusObj = jsonObject.getJSONObject("status");
                    error = statusObj.getString("error");
                    code = statusObj.getString("code");
                    Message = statusObj.getString("text");
                    // A non-zero code from the server is kept in error and mapped to a message in
                    // onPostExecute; mProductList is left as it was.
                    if (error.equalsIgnoreCase("0")) {
                        resultText = "0";
                        JSONObject dataobject = jsonObject
                                .getJSONObject("data");
                        JSONArray productArray = dataobject
                                .getJSONArray("products");
                        // The product list is replaced on every reply. An empty array leaves it
                        // empty, and onPostExecute then shows nothing new.
                        mProductList = new ArrayList<ProductModel>();
                        for (int i = 0; i < productArray.length(); i++) {
                            JSONObject productObj = productArray.getJSONObject(i);

                            String catageoryId = productObj.optString("category_id");
                            String productId = productObj.optString("product_id");
                            String productName = productObj.optString("product_name");
                            String productImage = productObj.optString("product_image");
                            String productDiscription = productObj.optString("product_description");
                            String productPrice = productObj.optString("product_price");
                            String delivery = productObj.optString("delivery");
                            String specialPrice = productObj.optString("special_price");
                            String taxRate = productObj.optString("tax_rate");
                            String basePriceFromAttr = productObj.optString("base_price_from_attr");
                            String basePriceAttrId = productObj.optString("base_price_attr_id");
                            String inCart = productObj.optString("in_cart");
                            // getJSONArray throws when attributes or attr_values is missing; the
                            // JSONException catch sets error 5, so the products parsed so far are
                            // not shown.
                            JSONArray attrarray = productObj
                                    .getJSONArray("attributes");
                            // The attribute and value lists are replaced per product and per
                            // attribute, so an empty array gives this product or attribute an
                            // empty list.
                            mAttrList = new ArrayList<AttributesModel>();
                            for (int j = 0; j < attrarray.length(); j++) {
                                JSONObject attrObj = attrarray.getJSONObject(j);
                                String attrId = attrObj.optString("attr_id");
                                String attrName = attrObj.optString("attr_name");
                                String quantitative = attrObj.optString("quantitative");
                                String multiplicative = attrObj.optString("multiplicable");
                                String multiselect = attrObj.optString("multi_select");
                                String cartselect = attrObj.optString("cart_selected");
                                String cartQuantity = attrObj.optString("cart_qty");

                                JSONArray attrvaluearray = attrObj
                                        .getJSONArray("attr_values");
                                mAttrValueList = new ArrayList<AttributesValueModel>();
                                for (int k = 0; k < attrvaluearray.length(); k++) {
                                    JSONObject attrValueObj = attrvaluearray.getJSONObject(k);
                                    String attrValueId = attrValueObj.optString("attr_value_id");
                                    String attrValueName = attrValueObj.optString("attr_value_name");
                                    String attrValuePrice = attrValueObj.optString("attr_price");
                                    String selected = attrValueObj.optString("selected");
                                    String isDefault = attrValueObj.optString("is_default");
                                    String cartselected = attrValueObj.optString("cart_selected");
                                    mAttrValueList.add(new AttributesValueModel(attrValueId,
                                            attrValueName, attrValuePrice,
                                            selected, isDefault, cartselected));
                                }

                                mAttrList.add(new AttributesModel(attrId, attrName,
                                        quantitative, multiplicative,
                                        multiselect, cartselect, cartQuantity,
                                        mAttrValueList));
                            }
                            mProductList.add(new ProductModel(catageoryId, productId,
                                    productName, productImage, productDiscription, productPrice,
                                    delivery, specialPrice,
                                    taxRate, basePriceFromAttr, basePriceAttrId, inCart,
                                    mAttrList, "", ""));
                        }
                    }
                    Log.i("mAttrList", mAttrList.toString());

                } catch (JSONException je) {
                    // Parse failures become code 5; any other exception, such as from URL
                    // encoding, becomes code 6 in the outer catch.
                    result = "0";
                    error = "5";
                    System.out
                            .println("*************Json result parsing exception*******");
                    je.printStackTrace();
                }
            } catch (Exception e) {
                result = "0";
                error = "6";
                System.out.println("*************Exception in registration*******");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Utils.dismissDialog(dialog);
            if (error.equalsIgnoreCase("0")) {
                System.out.println("PRODUCT LIST SIZE=====" + mProductList.size());
                if (mProductList.size() > 0) {
                    productDetailAdapter = new ProductAdapter(ChooseMenuActivity.this,
                            ChooseMenuActivity.this, mProductList);
                    mProductListView.setAdapter(productDetailAdapter);
                    productDetailAdapter.notifyDataSetChanged();
                    System.out.println("hereeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
                    productDetailAdapter.notifyDataSetInvalidated();

                    // Hides both category lists and the filter panel and shows the product view;
                    // back then follows the steps shared by onKeyDown and the back arrow.
                    mListView.setVisibility(View.GONE);
                    ChooseSubMenuList.setVisibility(View.GONE);
                    mFilterParentView.setVisibility(View.GONE);
                    mProductView.setVisibility(View.VISIBLE);
                    mMainParentView.setVisibility(View.VISIBLE);

                    if (ChooseSubMenuList.getVisibility() == View.VISIBLE) {
                        ChooseSubMenuList.setVisibility(View.GONE);

                    }
                }

            } else if (error.equalsIgnoreCase("1")) {
                // Codes map as in GetProductDetails: 1 shows the server's text, 4 a connection
                // message, 5 and 6 the server error message, and 2 or any other value the generic
                // server network message.
                System.out.println("Failed to getActivity()");
                Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this, Message);
            } else if (error.equalsIgnoreCase("2")) {
                System.out.println("Failed to getActivity()");
                Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                        ToastConstants.Server_Network_Error.toString());
            } else if (error.equalsIgnoreCase("4")) {
                Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                        ToastConstants.Network_Error_connecting_to_server.toString());
            } else if (error.equalsIgnoreCase("5")) {
                Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                        ToastConstants.INTERNET_ServerError.toString());
            } else if (error.equalsIgnoreCase("6")) {
                Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                        ToastConstants.INTERNET_ServerError.toString());
            } else {
                Validator.displyAlertWithPostiveButton(ChooseMenuActivity.this,
                        ToastConstants.Server_Network_Error.toString());
            }
        }
    }

}
