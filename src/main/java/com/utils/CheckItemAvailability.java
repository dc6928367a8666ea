/*
 * Decides whether a product can be ordered from its optional "availability" JSON object and
 * publishes the result, plus the time strings, through static fields on OrderThisItemActivity that
 * callers read after isAvailable returns.
 */
package com.utils;

import com.lornevex.app.OrderThisItemActivity;

import org.json.JSONObject;

/**
 * Check the Item is Available or not <br/>
 * Parameter is products Object (JSON) contents each products details!
 */
public class CheckItemAvailability {

    public static void isAvailable(final JSONObject productObject) {
        try {
            // Defaults to available, so a missing object, a blank time, or a null productObject
            // (thrown at the next line and caught) all leave true.
            OrderThisItemActivity.itemAvailable = true;
            JSONObject availability = productObject.optJSONObject("availability");
            if (availability != null) {
                if (availability.optString("is_available").equalsIgnoreCase("0")) {
                    // Time fields are written only in this branch, so for other products they keep
                    // whatever an earlier call stored.
                    OrderThisItemActivity.itemAvailableStartTime = availability.optString("start_time");
                    OrderThisItemActivity.itemAvailableEndTime = availability.optString("end_time");
                    OrderThisItemActivity.itemAvailableCurrentTime = availability.optString("current_time");
                    if (!OrderThisItemActivity.itemAvailableStartTime.toString().trim().equalsIgnoreCase("")
                            && !OrderThisItemActivity.itemAvailableEndTime.toString().trim().equalsIgnoreCase("")) {
                        // The item is unavailable only when is_available is "0" and both
                        // start_time and end_time are non-blank.
                        OrderThisItemActivity.itemAvailable = false;
                    } else
                        OrderThisItemActivity.itemAvailable = true;
                } else
                    OrderThisItemActivity.itemAvailable = true;
            } else
                OrderThisItemActivity.itemAvailable = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
