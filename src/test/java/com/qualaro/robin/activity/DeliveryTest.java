/*
 * Robolectric tests of the checkout delivery options, with a local HttpServer answering
 * delivery_options requests. Each test starts with the age flag stored and the base url pointing
 * at the server. The server records each request's query and body and answers with a JSON file
 * chosen by the method_name in the query. Tests tap the method tiles, type a zipcode, pick days
 * from the picker and tap store rows. They then check the views, the popups and the controller's
 * deliveryParams.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.apptuse.app06423105.R;
import com.qualaro.models.AppSettings;
import com.qualaro.robin.storage.Preferences;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3 to 6 in the launcher activity, with the delivery-options server played by an HttpServer. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    /**
     * Bound to the loopback address on a free port chosen by the system, and stopped after each
     * test.
     */
    private HttpServer server;
    /**
     * The reply body for each method name; a test overwrites an entry to change what the server
     * answers next.
     */
    private final Map<String, String> replies = new HashMap<>();
    /**
     * Each request recorded as "query body" in arrival order; it is written on the server's thread
     * and read by the test.
     */
    private final List<String> requests = new ArrayList<>();
    private CheckoutActivity activity;

    @Before
    public void setUp() throws Exception {
        // Loads the two reply files from test resources under /delivery; a missing file gives a
        // null stream, and reading it fails setUp.
        for (String method : new String[]{"local_delivery", "store_pickup"}) {
            try (InputStream in = getClass().getResourceAsStream("/delivery/" + method + ".json")) {
                replies.put(method, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/delivery_options", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            requests.add(query + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Strips everything up to the last method_name= in the query, so method_name must be
            // the last parameter. For example, "a=1&method_name=store_pickup" selects
            // store_pickup. An unknown name makes the lookup null, and the handler throws without
            // replying.
            byte[] reply = replies.get(query.replaceAll(".*method_name=", "")).getBytes(StandardCharsets.UTF_8);
            // The length is known up front, so the reply goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Set after MyApplication has loaded the config, so it overrides that base url and
        // requests reach this server.
        AppSettings.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // Storing the flag keeps the age gate closed, so every dialog the tests read belongs to
        // the delivery screen.
        Preferences.putValue("age_validated_flag", true);
        // setup runs the activity through create, start and resume, so the views are laid out
        // before the tests tap them.
        activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idle() {
        // Runs the tasks queued on the paused main looper, such as the effects of clicks and
        // replies posted from the request thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits while the progress popup shows, delivering the reply posted to the main thread. */
    private static void awaitReply() throws InterruptedException {
        // Assumes the latest dialog is the progress popup opened by the tap just before this call.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 500 times every 10 ms, about 5 seconds in all. The reply arrives on a
        // background thread and is posted to the main looper, which only runs when idled here.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(progress.isShowing());
    }

    private void fetchLocalDelivery(String zipcode) throws InterruptedException {
        // Local delivery is chosen first because that is what shows the zipcode field.
        activity.findViewById(R.id.zapiet_local_delivery_layout).performClick();
        EditText zipcodeText = activity.findViewById(R.id.zapiet_zipcode_editText);
        zipcodeText.setText(zipcode);
        // The done action submits the zipcode; an empty one sends nothing, so there is no reply to
        // wait for.
        zipcodeText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        if (zipcode.length() > 0) {
            awaitReply();
        }
    }

    /** Picks a day of January 2040 and returns the date that the picker opened on. */
    private String pickDate(int day) {
        // Tapping the date field opens a DatePickerDialog, which then is the latest dialog.
        activity.findViewById(R.id.date_editText).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        // DatePicker months start at 0, hence the +1; for example, "2040-1-2" means the 2nd of
        // January.
        String opened = picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
        picker.updateDate(2040, 0, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the chosen date be handled, so the field, the time list and the params are updated
        // before returning.
        idle();
        return opened;
    }

    private static String shownMessage() {
        // Reads the latest dialog's text through android.R.id.message, the id an AlertDialog uses
        // for its message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject params() {
        // Read straight from the controller; the tests expect null after a refused date.
        return activity.deliveryController.deliveryParams;
    }

    @Test
    public void choosingAMethodMarksItAndShowsItsPart() throws Exception {
        // Choosing local delivery fills its tile with the theme colour and turns its text and icon
        // white, while shipping's text returns to the plain text colour.
        activity.findViewById(R.id.zapiet_local_delivery_layout).performClick();
        assertEquals(Color.parseColor(AppSettings.themeColor),
                ((ColorDrawable) activity.findViewById(R.id.zapiet_local_delivery_layout).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.zapiet_local_delivery_text)).getCurrentTextColor());
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) activity.findViewById(R.id.zapiet_local_delivery_image)).getColorFilter());
        assertEquals(Color.parseColor(AppSettings.textColor),
                ((TextView) activity.findViewById(R.id.zapiet_shipping_text)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zapiet_zipcode_layout).getVisibility());

        // Store pickup fetches its stores at once, so the test waits for the reply before
        // checking.
        activity.findViewById(R.id.zapiet_store_pickup_layout).performClick();
        awaitReply();
        assertEquals(View.GONE, activity.findViewById(R.id.zapiet_zipcode_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.store_lists).getVisibility());
        // A tile that is no longer chosen goes back to a white background.
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.zapiet_local_delivery_layout).getBackground()).getColor());

        activity.findViewById(R.id.zapiet_shipping_layout).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.store_lists).getVisibility());
        // With shipping chosen, both the store list and the date and time row are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.zapiet_date_time_linearlayout).getVisibility());
    }

    @Test
    public void localDeliveryFetchesSlotsAndFillsTheParams() throws Exception {
        // The reply lists no Sunday.
        fetchLocalDelivery("10001");
        // The method name travels in the query, where the server reads it, and the zipcode travels
        // in the JSON body as pincode.
        assertTrue(requests.get(0).contains("method_name=local_delivery"));
        assertTrue(requests.get(0).contains("\"pincode\":\"10001\""));

        // The picker opens on the 2nd rather than today; picking the 9th then fills the field, two
        // time slots and the params.
        assertEquals("2040-1-2", pickDate(9));
        assertEquals("Jan 09, 2040", text(R.id.date_editText));
        Spinner times = activity.findViewById(R.id.time_spinner);
        assertEquals(2, times.getAdapter().getCount());
        JSONObject params = params();
        assertEquals("delivery", params.getString("Checkout-Method"));
        assertEquals("zone-1", params.getString("Delivery-Location-Id"));
        assertEquals("2040-01-09", params.getString("Delivery-Date"));
        // The first slot is used until another one is selected.
        assertEquals("09:00 - 12:00", params.getString("Delivery-Time"));

        // Selecting the second slot rewrites Delivery-Time in the same params.
        times.setSelection(1);
        idle();
        assertEquals("14:00 - 17:00", params().getString("Delivery-Time"));
    }

    @Test
    public void localDeliveryDateRules() throws Exception {
        fetchLocalDelivery("10001");

        // In the reply file the 4th is a blackout day and the 3rd has no slots, and each refusal
        // shows its own message.
        pickDate(4);
        assertEquals(activity.getString(R.string.local_delivery_blackout_error_message), shownMessage());
        pickDate(3);
        assertEquals(activity.getString(R.string.zapiet_delivery_slot_unavailable_message), shownMessage());
        // A refused date clears both the field and the params.
        assertEquals("", text(R.id.date_editText));
        assertNull(params());

        // The 2nd offers only the afternoon slot, which is then chosen by itself.
        pickDate(2);
        Spinner times = activity.findViewById(R.id.time_spinner);
        assertEquals(1, times.getAdapter().getCount());
        assertEquals("14:00 - 17:00", params().getString("Delivery-Time"));

        // A French device still matches the reply's English day names.
        Locale locale = Locale.getDefault();
        // The locale changes only for this one pick and is restored in finally, so other tests
        // keep the original default.
        Locale.setDefault(Locale.FRANCE);
        try {
            pickDate(11);
            assertEquals("2040-01-11", params().getString("Delivery-Date"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void localDeliveryFetchErrors() throws Exception {
        fetchLocalDelivery("");
        assertTrue(requests.isEmpty());

        // A reply with failure status shows the server's own message.
        replies.put("local_delivery", "{\"status\": \"failure\", \"message\": \"No delivery to 99999.\"}");
        fetchLocalDelivery("99999");
        assertEquals("No delivery to 99999.", shownMessage());

        // A success status without the expected fields still counts as a failure: the generic
        // message shows and the date and time row stays hidden.
        replies.put("local_delivery", "{\"status\": \"success\"}");
        fetchLocalDelivery("10001");
        assertEquals(activity.getString(R.string.generic_long_error_message), shownMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.zapiet_date_time_linearlayout).getVisibility());

        // With the server stopped the connection fails, and the same generic message and hidden
        // row follow.
        server.stop(0);
        fetchLocalDelivery("10001");
        assertEquals(activity.getString(R.string.generic_long_error_message), shownMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.zapiet_date_time_linearlayout).getVisibility());
    }

    private RadioButton storeRadio(ListView stores, int row) {
        // Uses the list's child views, so the row number counts views on screen rather than
        // adapter positions.
        return stores.getChildAt(row).findViewById(R.id.zapiet_store_radiobutton);
    }

    private ListView fetchStores(int tapRow) throws Exception {
        activity.findViewById(R.id.zapiet_store_pickup_layout).performClick();
        awaitReply();
        ListView stores = activity.findViewById(R.id.store_lists);
        // Taps the row through the list's item click, as a user would, then idles so the selection
        // settles.
        stores.performItemClick(stores.getChildAt(tapRow), tapRow, tapRow);
        idle();
        return stores;
    }

    @Test
    public void storePickupListsStoresAndFillsTheParams() throws Exception {
        activity.findViewById(R.id.zapiet_store_pickup_layout).performClick();
        awaitReply();
        ListView stores = activity.findViewById(R.id.store_lists);
        // Idling lets the list lay out its rows before they are counted.
        idle();
        assertEquals(2, stores.getChildCount());
        // The first store is selected by default.
        assertTrue(storeRadio(stores, 0).isChecked());
        // Unlike local delivery, store pickup also puts method_name in the JSON body.
        assertTrue(requests.get(0).contains("\"method_name\":\"store_pickup\""));

        // The first store lists no opening hours.
        pickDate(9);
        assertEquals("Jan 09, 2040", text(R.id.date_editText));
        // Switching store clears the date picked for the previous store.
        stores.performItemClick(stores.getChildAt(1), 1, 1);
        idle();
        assertTrue(storeRadio(stores, 1).isChecked());
        assertFalse(storeRadio(stores, 0).isChecked());
        assertEquals("", text(R.id.date_editText));

        // The picker again opens on the 2nd for the newly chosen store.
        assertEquals("2040-1-2", pickDate(9));
        // Pickup params carry the chosen store's id and address fields alongside the date and
        // time.
        JSONObject params = params();
        assertEquals("pickup", params.getString("Checkout-Method"));
        assertEquals("store-7", params.getString("Delivery-Location-Id"));
        assertEquals("Harbor Store", params.getString("Pickup-Location-Company"));
        assertEquals("4 Harbor Road", params.getString("Pickup-Location-Address-Line-1"));
        assertEquals("Unit 7", params.getString("Pickup-Location-Address-Line-2"));
        assertEquals("Shelbyville", params.getString("Pickup-Location-City"));
        assertEquals("10002", params.getString("Pickup-Location-Postal-Code"));
        assertEquals("US", params.getString("Pickup-Location-Country"));
        assertEquals("2040-01-09", params.getString("Delivery-Date"));
        assertEquals("10:00 - 12:00", params.getString("Delivery-Time"));

        // A row handed back for reuse shows the store of its new position.
        View reused = stores.getAdapter().getView(1, stores.getChildAt(0), stores);
        // The recycled row must be fully rebound, including showing the second address line again
        // for a store that has one.
        assertEquals("Harbor Store", ((TextView) reused.findViewById(R.id.storeCompanyName)).getText().toString());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.store_adress2).getVisibility());
    }

    @Test
    public void storePickupReplyWithoutItsFieldsIsAFailure() throws Exception {
        // A success status without the store list must still end in the generic error.
        replies.put("store_pickup", "{\"status\": \"success\"}");
        activity.findViewById(R.id.zapiet_store_pickup_layout).performClick();
        awaitReply();
        assertEquals(activity.getString(R.string.generic_long_error_message), shownMessage());
    }

    @Test
    public void storePickupDateRules() throws Exception {
        // Selects the second store, whose data holds the dates tested below.
        fetchStores(1);

        // The 8th and the 10th are blackout days for that store; each shows the pickup blackout
        // message and leaves the params null.
        pickDate(8);
        assertEquals(activity.getString(R.string.store_pickup_blackout_error_message), shownMessage());
        assertNull(params());
        pickDate(10);
        assertEquals(activity.getString(R.string.store_pickup_blackout_error_message), shownMessage());
        assertNull(params());

        // "[2040, 0, 5]" does not parse: only that entry is dropped, so the 5th stays open.
        pickDate(5);
        assertEquals("2040-01-05", params().getString("Delivery-Date"));
    }

    @Test
    public void invalidSelectionWarningNamesTheCurrentMethod() throws Exception {
        fetchStores(0);
        // Called directly; the message names the method currently chosen, and neither back nor an
        // outside tap can dismiss the dialog.
        activity.deliveryController.showInvalidSelectionWarning();
        assertEquals(activity.getString(R.string.invalid_zapiet_store_pickup_message), shownMessage());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());

        // After switching to local delivery, the same warning names local delivery instead.
        activity.findViewById(R.id.zapiet_local_delivery_layout).performClick();
        activity.deliveryController.showInvalidSelectionWarning();
        assertEquals(activity.getString(R.string.invalid_zapiet_local_delivery_message), shownMessage());
    }
}
