/*
 * Requests pickup or local-delivery scheduling data from the app backend and turns the JSON reply
 * into an Options object. Options holds store locations, per-day time slots, blocked dates and an
 * earliest date. Each fetch method posts a JSON body with JsonRequest.send to the delivery_options
 * endpoint and parses the reply inside the request's success callback. It then reports to the
 * caller's callback: onSuccess with the filled Options, or onFailure with either the server's
 * message or the string "generic". Location, DaySlot and OpeningHours are plain holders filled
 * during parsing. isClosedOn reads a Location's opening hours, and methodName maps a mode number
 * to a method label.
 */
package com.qualaro.delivery;

import android.util.Log;

import com.qualaro.models.AppSettings;
import com.qualaro.robin.network.JsonRequest;
import com.qualaro.robin.network.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryOptions {

    /**
     * Shared by both parsers. Its pattern is a four-digit year, then month and day as two digits
     * each, joined by hyphens, and parse gives midnight of that day in the default time zone.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Store-pickup query. The app id and method name go both in the query string and in the JSON
     * body. Any reply without a "failure" status must carry store_id, calendar.daysOfWeek,
     * calendar.disabled, locations and calendar.minDate. If any of these is missing, the fetch
     * ends in onFailure("generic").
     */
    public static void fetchStorePickup(ResponseCallback<Options> callback) {
        try {
            final Options options = new Options();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", AppSettings.appId);
            jsonObject.put("method_name", "store_pickup");

            JsonRequest.send(
                    AppSettings.baseUrl + "/delivery_options?appid=" + AppSettings.appId + "&method_name=store_pickup",
                    jsonObject,
                    new ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                // A "failure" status becomes onFailure, carrying the server's
                                // message. Any other status is parsed as data, and a reply that
                                // fails to parse becomes onFailure("generic").
                                if (result.getString("status").equals("failure")) {
                                    callback.onFailure(result.getString("message"));
                                    return;
                                }

                                String storeId = result.getString("store_id");
                                JSONObject jsonCalendar = result.getJSONObject("calendar");
                                JSONArray jsonWeekdays = jsonCalendar.getJSONArray("daysOfWeek");

                                // One DaySlot per weekday entry, in the server's order. Each
                                // timeInterval value is kept as its string form, whatever its JSON
                                // type.
                                for (int i = 0; i < jsonWeekdays.length(); i++) {
                                    List<String> times = new ArrayList<>();
                                    DaySlot daySlot = new DaySlot();
                                    daySlot.setDay(jsonWeekdays.getJSONObject(i).getString("day"));
                                    JSONArray timeInterval = jsonWeekdays.getJSONObject(i).getJSONArray("timeInterval");

                                    for (int y = 0; y < timeInterval.length(); y++) {
                                        times.add(String.valueOf(timeInterval.get(y)));
                                    }

                                    daySlot.setStoreId(storeId);
                                    daySlot.setTimes(times);
                                    options.slots.add(daySlot);
                                }

                                JSONArray disabledDates = jsonCalendar.getJSONArray("disabled");
                                for (int i = 0; i < disabledDates.length(); i++) {
                                    try {
                                        // Each entry is turned into text and stripped of brackets,
                                        // so an array [Y,M,D] and a string "Y,M,D" both split into
                                        // three parts. Entries with any other part count are
                                        // skipped.
                                        String[] date = String.valueOf(disabledDates.get(i))
                                                .replace("[", "")
                                                .replace("]", "")
                                                .split(",");

                                        if (date.length == 3) {
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
                                            // The middle number goes straight into Calendar.MONTH,
                                            // where January is 0, so a value of 0 is formatted as
                                            // month 01.
                                            calendar.set(Calendar.MONTH, Integer.parseInt(date[1]));
                                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
                                            options.blackouts.add(DATE_FORMAT.format(calendar.getTime()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                JSONArray locationArray = result.getJSONArray("locations");
                                // Every location gets the reply's single store_id. All the keys
                                // read below are required, so one missing key fails the whole
                                // fetch.
                                for (int i = 0; i < locationArray.length(); i++) {
                                    Location location = new Location();
                                    location.setStoreId(storeId);
                                    location.setCompanyName(locationArray.getJSONObject(i).getString("company_name"));
                                    location.setAddress1(locationArray.getJSONObject(i).getString("address_line_1"));
                                    location.setAddress2(locationArray.getJSONObject(i).getString("address_line_2"));
                                    location.setCity(locationArray.getJSONObject(i).getString("city"));
                                    location.setPostalCode(locationArray.getJSONObject(i).getString("postal_code"));
                                    location.setCountry(locationArray.getJSONObject(i).getString("country"));
                                    location.setTimezone(locationArray.getJSONObject(i).getString("timezone"));

                                    JSONArray openingHours = locationArray.getJSONObject(i).getJSONArray("opening_hours");
                                    for (int y = 0; y < openingHours.length(); y++) {
                                        String day = openingHours.getJSONObject(y).getString("day");
                                        // Kept as text: open "09:00" and close "17:00" give "09:00
                                        // - 17:00".
                                        String hours = openingHours.getJSONObject(y).getString("open") + " - " + openingHours.getJSONObject(y).getString("close");
                                        Boolean closed = openingHours.getJSONObject(y).getBoolean("closed");

                                        location.addHours(new OpeningHours(day, hours, closed));
                                    }

                                    options.locations.add(location);
                                }

                                String minimumDateString = result.getJSONObject("calendar").getString("minDate");
                                // Parsed last, so a bad minDate fails the fetch after everything
                                // else is already in options. The caller then gets only onFailure.
                                options.minDate = DATE_FORMAT.parse(minimumDateString);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFailure("generic");
                                return;
                            }

                            callback.onSuccess(options);
                        }

                        // Transport errors lose their text and always reach the caller as
                        // "generic".
                        @Override
                        public void onFailure(String error) {
                            callback.onFailure("generic");
                        }
                    }
            );
        } catch (JSONException e) {
            // Failures while building the body or sending are only printed here, and the caller's
            // callback is not called.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local-delivery query for a zip code, sent in the body as "pincode". Here locations is a
     * single object: its id becomes the store id, and its delivery object holds one entry per
     * weekday name.
     */
    public static void fetchLocalDelivery(String zipcode, ResponseCallback<Options> callback) {
        try {
            final Options options = new Options();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pincode", zipcode);

            JsonRequest.send(
                    AppSettings.baseUrl + "/delivery_options?appid=" + AppSettings.appId + "&method_name=local_delivery",
                    jsonObject,
                    new ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                if (result.getString("status").equals("failure")) {
                                    callback.onFailure(result.getString("message"));
                                    return;
                                }

                                String storeId = result.getJSONObject("locations").getString("id");
                                JSONObject deliveryObject = result.getJSONObject("locations").getJSONObject("delivery");
                                List<DaySlot> slots = new ArrayList<>();

                                // Always adds seven entries, Sunday first, in this array's order.
                                // A day missing from delivery adds null. A day that fails after
                                // its DaySlot is made is added with the day set, an empty times
                                // list and an empty storeId.
                                for (String day : new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}) {
                                    // Stays null when the day is missing from the response
                                    DaySlot daySlot = null;
                                    try {
                                        JSONObject dayObject = deliveryObject.getJSONObject(day);
                                        daySlot = new DaySlot();
                                        daySlot.setDay(day);
                                        List<String> times = new ArrayList<>();

                                        JSONArray slotsArray = dayObject.getJSONObject("slots").getJSONArray("slots");
                                        for (int i = 0; i < slotsArray.length(); i++) {
                                            JSONObject slotObject = slotsArray.getJSONObject(i);
                                            // A slot lacking from or until leaves slotTime empty
                                            // and is dropped, without failing the day.
                                            String slotTime = "";
                                            try {
                                                slotTime = (slotObject.getString("from") + " - " + slotObject.getString("until"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (slotTime.length() > 0)
                                                times.add(slotTime);
                                        }

                                        daySlot.setStoreId(storeId);
                                        daySlot.setTimes(times);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    slots.add(daySlot);
                                }

                                // minDateSlots is optional: any failure here leaves minDateSlot
                                // null and the fetch continues.
                                try {
                                    JSONArray slotsArray = result.getJSONObject("calendar").getJSONArray("minDateSlots");
                                    DaySlot daySlot = new DaySlot();
                                    List<String> times = new ArrayList<>();

                                    for (int i = 0; i < slotsArray.length(); i++) {
                                        JSONObject slotObject = slotsArray.getJSONObject(i);
                                        // Set on every slot, so the last slot's day_of_week is the
                                        // one kept.
                                        daySlot.setDay(slotObject.getString("day_of_week"));

                                        String slotTime = "";
                                        try {
                                            slotTime = (slotObject.getString("available_from") + " - " + slotObject.getString("available_until"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (slotTime.length() > 0)
                                            times.add(slotTime);
                                    }

                                    daySlot.setStoreId(storeId);
                                    daySlot.setTimes(times);

                                    options.minDateSlot = daySlot;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                List<String> blackouts = new ArrayList<>();
                                // Blackouts are kept as the server's strings, without the
                                // DATE_FORMAT reformatting done for pickup. A missing blackouts
                                // array fails the fetch.
                                for (int i = 0; i < deliveryObject.getJSONArray("blackouts").length(); i++) {
                                    blackouts.add(String.valueOf(deliveryObject.getJSONArray("blackouts").get(i)));
                                }

                                // Slots and blackouts are assigned only after both parse. A throw
                                // before this ends in onFailure("generic").
                                options.blackouts = blackouts;
                                options.slots = slots;

                                String minimumDateString = result.getJSONObject("calendar").getString("minDate");
                                options.minDate = DATE_FORMAT.parse(minimumDateString);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFailure("generic");
                                return;
                            }

                            callback.onSuccess(options);
                        }

                        @Override
                        public void onFailure(String error) {
                            // Logs the transport error under this tag, then reports "generic".
                            Log.d("Zapiet_Delivery", error);
                            callback.onFailure("generic");
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            // Here a failure while building or sending does reach the caller, as "generic".
            callback.onFailure("generic");
        }
    }

    /**
     * Result holder. The three lists start empty so callers can iterate without null checks, while
     * minDate and minDateSlot stay null until parsed. After a local-delivery fetch, slots may
     * contain null entries.
     */
    public static class Options {
        public List<Location> locations;
        public List<DaySlot> slots;
        public List<String> blackouts;
        public Date minDate;
        public DaySlot minDateSlot;

        public Options() {
            locations = new ArrayList<>();
            slots = new ArrayList<>();
            blackouts = new ArrayList<>();
        }
    }

    /**
     * True only if some opening-hours entry has exactly this day text (case-sensitive) and is
     * marked closed. A location with no hours, or with no entry for that day, counts as open.
     */
    public static boolean isClosedOn(Location location, String day) {
        if (location.hours == null)
            return false;
        for (OpeningHours oh : location.hours) {
            if (oh.day.equals(day) && oh.closed)
                return true;
        }

        return false;
    }

    /**
     * Pickup store data, displayed by StoreAdapter. address1, address2 and storeId default to
     * empty strings, while the other texts stay null until set.
     */
    public static class Location {
        String companyName;
        String city;
        String postalCode;
        String country;
        String address1 = "";
        String address2 = "";
        String storeId = "";
        String timezone;
        List<OpeningHours> hours;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getAddress1() {
            return address1;
        }

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public String getAddress2() {
            return address2;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        /**
         * Creates the list on first use, so hours stays null for a location that never got opening
         * hours; isClosedOn checks for that null.
         */
        public void addHours(OpeningHours hours) {
            if (this.hours == null)
                this.hours = new ArrayList<>();

            this.hours.add(hours);
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) { this.storeId = storeId;}
    }

    /**
     * One weekday's slot texts plus their store. times starts as an empty list and setTimes
     * replaces it with the given list by reference.
     */
    public static class DaySlot {
        String day;
        List<String> times = new ArrayList<>();
        String storeId = "";

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public List<String> getTimes() {
            return times;
        }

        public void setTimes(List<String> times) {
            this.times = times;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }

    /**
     * Built only by the pickup parser, where closed comes from getBoolean and so is never null.
     */
    private static class OpeningHours {
        private OpeningHours(String day, String hours, Boolean closed) {
            this.day = day;
            this.hours = hours;
            this.closed = closed;
        }

        String day;
        String hours;
        Boolean closed = false;
    }

    /**
     * 0 gives "shipping", 1 gives "delivery", and every other value, negatives included, gives
     * "pickup".
     */
    public static String methodName(int methodMode) {
        if (methodMode == 0) {
            return "shipping";
        } else if (methodMode == 1) {
            return "delivery";
        } else {
            return "pickup";
        }
    }
}
