/*
 * Drives a checkout screen's choice between three delivery methods, coded 0 for shipping, 1 for
 * local delivery and 2 for store pickup. The constructor reads display options from
 * AppConfig.zapietConfig, shows the enabled method rows, applies the configured default method and
 * wires the click handlers. Selecting local delivery or store pickup fetches a
 * DeliveryOptions.Options result into lookupResult. A date then picked is checked against that
 * result's blackouts and day slots; the time spinner is filled and deliveryParams is built, and a
 * later time pick adds Delivery-Time to it. Callers read the public checkoutMethod and
 * deliveryParams, and resetDateTime sets deliveryParams back to null whenever date and time must
 * be chosen again.
 */
package com.qualaro.delivery;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.apptuse.app06423105.R;
import com.qualaro.models.AppConfig;
import com.qualaro.models.AppSettings;
import com.qualaro.robin.network.ResponseCallback;
import com.qualaro.utils.CommonUtils;
import com.qualaro.widget.other.FontTextView;
import com.qualaro.widget.other.MessagePopup;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class ZapietDeliveryController {
    /**
     * When true, selectCheckoutMethod only swaps row backgrounds and leaves text colors and image
     * filters as they are.
     */
    private boolean darkMode = false;
    /**
     * SimpleDateFormat pattern for the Delivery-Date value, replaced by output_date_format from
     * the config; the visible date field always uses "MMM dd, yyyy" instead.
     */
    private String outputDateFormat = "MMM dd, yyyy";
    /**
     * Color string for the highlighted method row, parsed with Color.parseColor; it starts as the
     * theme color, may be replaced by bg_color, and an empty value falls back to the theme color
     * in selectCheckoutMethod.
     */
    private String bgColor = "";
    /**
     * When true, choosing local delivery switches the zip code field to plain text input.
     */
    private boolean pincodeEnabled = false;
    /**
     * Current method: 0 shipping, 1 local delivery, 2 store pickup; written by
     * selectCheckoutMethod and the config default, read by the date listener, the blackout popup
     * and showInvalidSelectionWarning.
     */
    public int checkoutMethod = 0;
    /**
     * Null until a picked date passes every check; resetDateTime nulls it again, so a non-null
     * value means a date for the current method was accepted.
     */
    public JSONObject deliveryParams = null;

    private Activity activity = null;
    private Context context = null;

    /**
     * Latest fetch result for local delivery or store pickup; the date picker reads its minDate,
     * and the date listener reads its blackouts, slots, minDateSlot and locations.
     */
    private DeliveryOptions.Options lookupResult;
    /**
     * Created only when a store pickup fetch returns at least one location; the store list click
     * handler does nothing while it is null.
     */
    private StoreAdapter storeAdapter;
    /**
     * Index into lookupResult.locations for store pickup; set to 0 when the list loads and to the
     * clicked row afterwards.
     */
    private int selectedStoreIndex = -1;
    /**
     * Created by showProgress; a dialog still showing is reused rather than stacked, and
     * dismissProgress closes it.
     */
    AlertDialog progressDialog;

    /**
     * Setup runs at once, so the activity must already hold every view id looked up below.
     */
    public ZapietDeliveryController(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        initDeliveryOptions();
    }

    private void initDeliveryOptions() {
        LinearLayout layout = activity.findViewById(R.id.zapiet_choose_delivery_option_layout);
        RelativeLayout zapietContainer = activity.findViewById(R.id.zapietContainer);
        // With the feature off, both containers are hidden and no listeners are attached.
        if (AppConfig.zapietEnabled) {
            layout.setVisibility(View.VISIBLE);
            zapietContainer.setVisibility(View.VISIBLE);
            LinearLayout storePickupLayout = activity.findViewById(R.id.zapiet_store_pickup_layout);
            LinearLayout shippingLayout = activity.findViewById(R.id.zapiet_shipping_layout);
            LinearLayout localLayout = activity.findViewById(R.id.zapiet_local_delivery_layout);
            LinearLayout timeLayout = activity.findViewById(R.id.time_layout);
            EditText dateEditText = activity.findViewById(R.id.date_editText);

            // Must run before selectCheckoutMethod so checkoutMethod holds the configured default,
            // e.g. default 2 opens with the store list fetch.
            loadDeliveryOptions();
            selectCheckoutMethod(checkoutMethod);

            // Captured once at setup, so the picker always opens on the day this controller was
            // built, not the day it is opened.
            final Calendar calendar = Calendar.getInstance();
            shippingLayout.setOnClickListener(view -> {
                selectCheckoutMethod(0);
            });

            localLayout.setOnClickListener(view -> {
                selectCheckoutMethod(1);
            });

            storePickupLayout.setOnClickListener(view -> {
                selectCheckoutMethod(2);
            });

            // Validates a picked date in order: blackout list, matching weekday slot, store
            // closure for pickup, non-empty time list. Only then does it show the date and time
            // fields and rebuild deliveryParams.
            final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // The weekday name comes from a Date built with day - 1 and the English
                    // locale, so it can be compared with slot day names.
                    String day_of_week = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(year, month, day - 1));
                    // Lowercases only the first letter, e.g. "Monday" becomes "monday", which is
                    // then matched against each slot's getDay().
                    String dayName = day_of_week.substring(0, 1).toLowerCase() + day_of_week.substring(1);

                    // A fresh Calendar keeps the current time of day and only takes the picked
                    // year, month and date.
                    final Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DATE, day);

                    Date selected = calendar.getTime();
                    // The picked date is compared as a DeliveryOptions.DATE_FORMAT string, both
                    // with blackout entries and with minDate formatted the same way.
                    String dateselected = DeliveryOptions.DATE_FORMAT.format(selected);
                    // isBlackoutDate shows its own popup, so this return needs no message.
                    if (isBlackoutDate(dateselected)) {
                        return;
                    }
                    // Every slot whose day matches runs the steps below; with more than one match,
                    // the last one's times and params are what remain.
                    for (int index = 0; index < lookupResult.slots.size(); index++) {
                        DeliveryOptions.DaySlot slot = lookupResult.slots.get(index);
                        if (slot == null || !dayName.equals(slot.getDay())) {
                            continue;
                        }
                        // On the minDate day, minDateSlot, when present, replaces the weekday's
                        // regular slot for the time list and location id.
                        if (lookupResult.minDate != null && dateselected.equals(DeliveryOptions.DATE_FORMAT.format(lookupResult.minDate))) {
                            if (lookupResult.minDateSlot != null) {
                                slot = lookupResult.minDateSlot;
                            }
                        }
                        // For pickup, a store closed on that weekday rejects the date even when a
                        // slot exists.
                        if (checkoutMethod == 2) {
                            DeliveryOptions.Location selectedStore = lookupResult.locations.get(selectedStoreIndex);
                            // check if blackout!
                            if (DeliveryOptions.isClosedOn(selectedStore, dayName)) {
                                MessagePopup myPopup = new MessagePopup();
                                myPopup.showMessage(activity, context.getResources().getString(R.string.title_message_text), context.getResources().getString(R.string.store_pickup_blackout_error_message));
                                return;
                            }
                        }

                        // False means an empty time list or a failure while filling the spinner;
                        // the date field keeps its old text and deliveryParams is not rebuilt.
                        if (populateTimeSlots(slot) == false) {
                            MessagePopup myPopup = new MessagePopup();
                            myPopup.showMessage(activity, context.getResources().getString(R.string.title_message_text), context.getResources().getString(R.string.zapiet_delivery_slot_unavailable_message));
                            return;
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                        dateEditText.setText(sdf.format(selected));
                        timeLayout.setVisibility(View.VISIBLE);
                        try {
                            SimpleDateFormat outputFormat = new SimpleDateFormat(outputDateFormat);
                            // A new object replaces any earlier params, so values from a previous
                            // date, including Delivery-Time, are dropped here.
                            deliveryParams = new JSONObject();
                            deliveryParams.put("Checkout-Method", DeliveryOptions.methodName(checkoutMethod));
                            // For store pickup this value is overwritten below with the selected
                            // store's id.
                            deliveryParams.put("Delivery-Location-Id", slot.getStoreId());
                            deliveryParams.put("Delivery-Date", outputFormat.format(selected));
                            if (checkoutMethod == 2) {
                                DeliveryOptions.Location selectedStore = lookupResult.locations.get(selectedStoreIndex);
                                deliveryParams.put("Pickup-Location-Company", selectedStore.companyName);
                                deliveryParams.put("Pickup-Location-Address-Line-1", selectedStore.address1);
                                if (selectedStore.address2.length() > 0) {
                                    deliveryParams.put("Pickup-Location-Address-Line-2", selectedStore.address2);
                                }

                                deliveryParams.put("Delivery-Location-Id", selectedStore.getStoreId());
                                deliveryParams.put("Pickup-Location-City", selectedStore.city);
                                deliveryParams.put("Pickup-Location-Postal-Code", selectedStore.postalCode);
                                deliveryParams.put("Pickup-Location-Country", selectedStore.country);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // The picker starts on the setup-time calendar date; any exception while building it
            // is only logged.
            dateEditText.setOnClickListener(view -> {
                try {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    // Days before minDate are disabled in the picker; with no minDate there is no
                    // lower bound.
                    if (lookupResult.minDate != null) {
                        Calendar minDate = Calendar.getInstance();
                        minDate.setTime(lookupResult.minDate);
                        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                    }
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            layout.setVisibility(View.GONE);
            zapietContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reads display options in one try block, so a missing or mistyped key stops the reads after
     * it, and those fields keep their earlier values. Without delivery_options, the row visibility
     * and every field except bgColor stay as they are.
     */
    private void loadDeliveryOptions() {
        try {
            // Set first so an absent or empty bg_color leaves the theme color in place.
            bgColor = AppSettings.themeColor;
            LinearLayout storePickupLayout = activity.findViewById(R.id.zapiet_store_pickup_layout);
            LinearLayout shippingLayout = activity.findViewById(R.id.zapiet_shipping_layout);
            LinearLayout localLayout = activity.findViewById(R.id.zapiet_local_delivery_layout);
            if (AppConfig.zapietConfig.has("delivery_options")) {
                JSONObject deliveryOptions = AppConfig.zapietConfig.getJSONObject("delivery_options");
                JSONObject options = deliveryOptions.getJSONObject("options");
                if (options.getBoolean("local_delivery_enabled")) {
                    localLayout.setVisibility(View.VISIBLE);
                } else {
                    localLayout.setVisibility(View.GONE);
                }

                if (options.getBoolean("shipping_enabled")) {
                    shippingLayout.setVisibility(View.VISIBLE);
                } else {
                    shippingLayout.setVisibility(View.GONE);
                }

                if (options.getBoolean("store_pickup_enabled")) {
                    storePickupLayout.setVisibility(View.VISIBLE);
                } else {
                    storePickupLayout.setVisibility(View.GONE);
                }

                darkMode = options.getBoolean("dark_mode");
                outputDateFormat = options.getString("output_date_format");
                // Only 0, 1 and 2 are applied; any other value leaves checkoutMethod as it was.
                switch (options.getInt("default")) {
                    case 0:
                        checkoutMethod = 0;
                        break;
                    case 1:
                        checkoutMethod = 1;
                        break;
                    case 2:
                        checkoutMethod = 2;
                        break;
                }
                if (options.has("bg_color") && options.getString("bg_color").length() > 0) {
                    bgColor = options.getString("bg_color");
                }

                pincodeEnabled = options.getBoolean("text_pincode_enabled");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the time spinner from the slot's times and re-registers its selection listener. It
     * returns false for an empty list or any exception and true otherwise; the listener writes the
     * picked time into deliveryParams.
     */
    private boolean populateTimeSlots(DeliveryOptions.DaySlot slot) {
        try {
            // Kept as a final local so the listener below reads the same list the adapter shows.
            final List times = slot.getTimes();
            if (times.size() == 0) {
                return false;
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, times);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            MaterialSpinner spinner = activity.findViewById(R.id.time_spinner);
            spinner.setAdapter(dataAdapter);
            // Starts on the first time, e.g. the earliest listed slot.
            spinner.setSelection(0);
            dataAdapter.notifyDataSetChanged();

            // Each call replaces the listener, so only the latest slot's time list feeds
            // Delivery-Time.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long row) {
                    // An empty selection (an invalid position) writes no Delivery-Time.
                    if (position != AdapterView.INVALID_POSITION) {
                        try {
                            // Each new pick overwrites the previous Delivery-Time; an exception
                            // here is only logged.
                            deliveryParams.put("Delivery-Time", times.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parentView) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Stores the option, clears the zip code, then sets visibility and highlight for that method.
     * Local delivery waits for a zip code before fetching, while store pickup fetches stores at
     * once. Options other than 0, 1 and 2 only clear the zip code.
     */
    private void selectCheckoutMethod(int option) {
        checkoutMethod = option;
        ListView storeList = activity.findViewById(R.id.store_lists);
        LinearLayout dateTime = activity.findViewById(R.id.zapiet_date_time_linearlayout);
        LinearLayout zipcodeLayout = activity.findViewById(R.id.zapiet_zipcode_layout);
        EditText zipcode = activity.findViewById(R.id.zapiet_zipcode_editText);

        LinearLayout shippingLayout = activity.findViewById(R.id.zapiet_shipping_layout);
        LinearLayout localLayout = activity.findViewById(R.id.zapiet_local_delivery_layout);
        LinearLayout storePickupLayout = activity.findViewById(R.id.zapiet_store_pickup_layout);

        FrameLayout divider = activity.findViewById(R.id.divider);
        FrameLayout divider2 = activity.findViewById(R.id.second_divider);
        ImageView imageshipping = activity.findViewById(R.id.zapiet_shipping_image);
        ImageView imagelocal = activity.findViewById(R.id.zapiet_local_delivery_image);
        ImageView imagestore = activity.findViewById(R.id.zapiet_store_pickup_image);
        FontTextView textshipping = activity.findViewById(R.id.zapiet_shipping_text);
        FontTextView textlocal = activity.findViewById(R.id.zapiet_local_delivery_text);
        FontTextView textstore = activity.findViewById(R.id.zapiet_store_pickup_text);
        // Covers the case where the config never set a color, so parseColor below receives a
        // non-empty string.
        if (bgColor.length() == 0) {
            bgColor = AppSettings.themeColor;
        }

        // Every switch, even to the same method, discards any typed zip code.
        zipcode.setText("");
        // Shipping needs no lookup, so the date, store and zip code sections are all hidden.
        if (option == 0) {
            // hide all...
            dateTime.setVisibility(View.GONE);
            storeList.setVisibility(View.GONE);
            zipcodeLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            // The chosen row takes bgColor and the others go white; the same pattern repeats for
            // each method.
            shippingLayout.setBackgroundColor(Color.parseColor(bgColor));
            localLayout.setBackgroundColor(Color.WHITE);
            storePickupLayout.setBackgroundColor(Color.WHITE);
            // In dark mode the text and icon colors set elsewhere are kept.
            if (!darkMode) {
                textshipping.setTextColor(Color.WHITE);
                textlocal.setTextColor(Color.parseColor(AppSettings.textColor));
                textstore.setTextColor(Color.parseColor(AppSettings.textColor));
                imageshipping.setColorFilter(Color.WHITE);
                imagelocal.setColorFilter(null);
                imagestore.setColorFilter(null);
            }

        } else if (option == 1) {
            // show zipcode only
            divider.setVisibility(View.VISIBLE);
            zipcodeLayout.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.GONE);
            dateTime.setVisibility(View.GONE);
            storeList.setVisibility(View.GONE);

            if (pincodeEnabled == true) {
                zipcode.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // A new flag is created each time local delivery is selected. It is held in an
            // AtomicReference so the lambda can change it. While a lookup is in flight, further
            // editor actions are ignored until onSuccess or onFailure clears it.
            AtomicReference<Boolean> fetching = new AtomicReference<>(false);
            // Fires on any editor action for the zip code; returning false lets the keyboard's
            // default handling continue.
            zipcode.setOnEditorActionListener((v, actionId, event) -> {
                // Runs even for an empty field or a lookup in flight, so any earlier date choice
                // is cleared each time.
                resetDateTime();
                if (zipcode.getText().length() == 0) {
                    return false;
                }
                if (fetching.get() == true) {
                    return false;
                }
                showProgress();
                fetching.set(true);
                // The lookup uses the field's text at the moment of the action.
                DeliveryOptions.fetchLocalDelivery(zipcode.getText().toString(), new ResponseCallback<DeliveryOptions.Options>() {
                    @Override
                    public void onSuccess(DeliveryOptions.Options result) {
                        dismissProgress();
                        // Only a successful lookup reveals the date section, and lookupResult is
                        // set before the user can open the picker.
                        dateTime.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                        lookupResult = result;
                        zipcode.clearFocus();
                        fetching.set(false);
                    }

                    @Override
                    public void onFailure(String error_message) {
                        dismissProgress();
                        zipcode.clearFocus();
                        MessagePopup myPopup = new MessagePopup();
                        // The "generic" code maps to a stored long message; any other text is
                        // shown as received.
                        if (error_message.equals("generic")) {
                            myPopup.showMessage(activity, context.getString(R.string.popup_title_error), context.getString(R.string.generic_long_error_message));
                        } else {
                            myPopup.showMessage(activity, context.getString(R.string.popup_title_error), error_message);
                        }
                        fetching.set(false);
                    }
                });

                return false;
            });

            shippingLayout.setBackgroundColor(Color.WHITE);
            localLayout.setBackgroundColor(Color.parseColor(bgColor));
            storePickupLayout.setBackgroundColor(Color.WHITE);
            if (!darkMode) {
                textshipping.setTextColor(Color.parseColor(AppSettings.textColor));
                textlocal.setTextColor(Color.WHITE);
                textstore.setTextColor(Color.parseColor(AppSettings.textColor));
                imageshipping.setColorFilter(null);
                imagelocal.setColorFilter(Color.WHITE);
                imagestore.setColorFilter(null);
            }
        } else if (option == 2) {
            // Everything is hidden until the store list arrives, and any earlier date choice is
            // cleared.
            storeList.setVisibility(View.GONE);
            dateTime.setVisibility(View.GONE);
            zipcodeLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            // The dialog is shown before the fetch; both callbacks dismiss it.
            showProgress();
            resetDateTime();
            ResponseCallback<DeliveryOptions.Options> callback = new ResponseCallback<DeliveryOptions.Options>() {
                @Override
                public void onSuccess(DeliveryOptions.Options result) {
                    dismissProgress();
                    if (result != null) {
                        lookupResult = result;
                        // An empty location list leaves the date section hidden, so no date can be
                        // picked.
                        if (lookupResult.locations.size() == 0) {
                            // hide list view
                            storeList.setVisibility(View.GONE);
                            return;
                        }
                        divider.setVisibility(View.VISIBLE);
                        storeList.setVisibility(View.VISIBLE);
                        dateTime.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);

                        storeAdapter = new StoreAdapter(context, lookupResult.locations);
                        // The first store is preselected, so store pickup dates and params use
                        // index 0 until another row is clicked.
                        selectedStoreIndex = 0;
                        storeAdapter.setSelectedPosition(0);
                        storeList.setAdapter(storeAdapter);

                        CommonUtils.findScrollView(storeList);

                    } else {
                        storeList.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String error_message) {
                    dismissProgress();
                    MessagePopup myPopup = new MessagePopup();
                    if (error_message.equals("generic")) {
                        myPopup.showMessage(activity, context.getString(R.string.popup_title_error), context.getString(R.string.generic_long_error_message));
                    } else {
                        myPopup.showMessage(activity, context.getString(R.string.popup_title_error), error_message);
                    }
                }
            };
            DeliveryOptions.fetchStorePickup(callback);
            // Re-registered on every switch to store pickup; a click re-selects the store and
            // clears the date, because closure checks depend on the store.
            storeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The date section is shown even before the null and position checks below.
                    dateTime.setVisibility(View.VISIBLE);
                    if (storeAdapter == null) {
                        return;
                    }
                    if (position == AdapterView.INVALID_POSITION) {
                        return;
                    }

                    if (storeAdapter != null) {
                        resetDateTime();
                        divider2.setVisibility(View.VISIBLE);
                        dateTime.setVisibility(View.VISIBLE);
                        selectedStoreIndex = position;
                        storeAdapter.setSelectedPosition(position);
                        storeAdapter.notifyDataSetChanged();
                    }
                }
            });
            shippingLayout.setBackgroundColor(Color.WHITE);
            localLayout.setBackgroundColor(Color.WHITE);
            storePickupLayout.setBackgroundColor(Color.parseColor(bgColor));
            if (!darkMode) {
                textstore.setTextColor(Color.WHITE);
                textlocal.setTextColor(Color.parseColor(AppSettings.textColor));
                textshipping.setTextColor(Color.parseColor(AppSettings.textColor));
                imageshipping.setColorFilter(null);
                imagelocal.setColorFilter(null);
                imagestore.setColorFilter(Color.WHITE);
            }
        }
    }

    /**
     * Clears the date text, hides the date and time sections and sets deliveryParams to null, so
     * the caller must pick a date again before params exist.
     */
    private void resetDateTime() {
        LinearLayout dateTime = activity.findViewById(R.id.zapiet_date_time_linearlayout);
        EditText dateEditText = activity.findViewById(R.id.date_editText);
        LinearLayout timeLayout = activity.findViewById(R.id.time_layout);
        FrameLayout divider2 = activity.findViewById(R.id.second_divider);

        dateEditText.setText("");
        dateTime.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        deliveryParams = null;
    }

    // Return true if selected date is black out
    private Boolean isBlackoutDate(String checkingDate) {
        // Exact string match against each blackout entry; the first match stops the scan.
        for (int i = 0; i < lookupResult.blackouts.size(); i++) {
            if (lookupResult.blackouts.get(i).equals(checkingDate)) {
                MessagePopup myPopup = new MessagePopup();
                // Only local delivery and pickup get a popup; for shipping the date is still
                // rejected, but silently.
                if (checkoutMethod == 1) {
                    myPopup.showMessage(activity, context.getResources().getString(R.string.title_message_text), context.getResources().getString(R.string.local_delivery_blackout_error_message));
                } else if (checkoutMethod == 2) {
                    myPopup.showMessage(activity, context.getResources().getString(R.string.title_message_text), context.getResources().getString(R.string.store_pickup_blackout_error_message));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Assumes showProgress created the dialog earlier; a dialog already closed is left alone.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a non-cancelable dialog, so the user waits for a fetch callback to dismiss it. While
     * one is showing, a second call returns without creating another.
     */
    private void showProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    return;
                }
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate((R.layout.template_progress_popup), null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setView(dialogView);
            builder.setCancelable(false);
            progressDialog = builder.create();
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message for the current method; for shipping msg stays empty and the alert appears
     * with no body text.
     */
    public void showInvalidSelectionWarning() {
        String msg = "";
        if (checkoutMethod == 1) {
            msg = context.getResources().getString(R.string.invalid_zapiet_local_delivery_message);
        } else if (checkoutMethod == 2) {
            msg = context.getResources().getString(R.string.invalid_zapiet_store_pickup_message);
        }

        MessagePopup myPopup = new MessagePopup();
        myPopup.showAlert(activity, context.getResources().getString(R.string.popup_title_warning), msg, false);
    }
}
