/*
 * Robolectric tests that bind the shop's list, recycler and pager adapters to real views and check
 * the rows they build. Each test makes its adapter and feeds it model objects. It then mounts the
 * holding view through show(), which makes it the activity's content and drains the main looper so
 * child rows exist before they are read by index. Image rows also need awaitImages, because their
 * pictures arrive later on the looper. Some tests change static AppConfig fields that other code
 * reads, and nothing here resets them.
 */
package com.qualaro.robin.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.apptuse.app06423105.R;
import com.qualaro.models.AppConfig;
import com.qualaro.models.AppSettings;
import com.qualaro.models.Language;
import com.qualaro.models.Notification;
import com.qualaro.models.Order;
import com.qualaro.models.Product;
import com.qualaro.models.Review;
import com.qualaro.models.ShippingOption;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.widget.other.CustomRatingBar;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Asset URL used both as a product's own image and as a pager image, so image loads can finish
     * without any network.
     */
    private static final String LOGO = "file:///android_asset/age_logo.png";
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh plain activity before each test hosts every adapter's view and serves as the
        // context for inflating rows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs every task already posted to the paused main looper, such as the layout pass that
        // creates list children.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets Picasso deliver until the images are in: it posts its results with a delay. */
    private static void awaitImages(BooleanSupplier loaded) throws InterruptedException {
        // Polls at most 100 times, so it waits about three seconds of real time. If the condition
        // never holds it returns quietly, and the assertions that follow report the failure.
        for (int i = 0; i < 100 && !loaded.getAsBoolean(); i++) {
            // The real sleep lets the loader's background thread finish its work.
            Thread.sleep(30);
            // Each round also moves the main looper's clock 300 ms, so delayed deliveries come
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    private <T extends ViewGroup> T show(T view) {
        // Setting the content view attaches the view to a window, and only then does a layout pass
        // create its children.
        activity.setContentView(view);
        idle();
        return view;
    }

    private ListView list(BaseAdapter adapter) {
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        return show(listView);
    }

    /**
     * Row text found by view id; the cast assumes that id names a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int drawableRes(ImageView image) {
        // Reads the resource id the shadow recorded when the drawable was made, so a test can tell
        // which placeholder or flag is shown.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void languagesShowNameAndFlagAndHideAMissingFlag() {
        // Adds a fourth language with no known flag. Only three entries exist before it, since
        // four rows are expected. The list is static and stays grown after the test.
        AppConfig.languages.add(new Language("Deutsch", "de"));
        ListView rows = list(new LanguageAdapter(activity));

        assertEquals(4, rows.getChildCount());
        assertEquals("Français", text(rows.getChildAt(1), R.id.lang_title));
        ImageView flag = rows.getChildAt(1).findViewById(R.id.flag_img);
        assertEquals(View.VISIBLE, flag.getVisibility());
        assertEquals(R.drawable.flag_fr, drawableRes(flag));
        // The added language sits in the last row, and its flag view is hidden rather than left
        // empty.
        assertEquals(View.GONE, rows.getChildAt(3).findViewById(R.id.flag_img).getVisibility());
    }

    @Test
    public void notificationsShowTitleAndMessage() {
        NotificationAdapter adapter = new NotificationAdapter(activity);
        adapter.setNotifications(Collections.singletonList(new Notification("Shipped", "Your order is on its way.")));
        View row = list(adapter).getChildAt(0);

        assertEquals("Shipped", text(row, R.id.notif_title));
        assertEquals("Your order is on its way.", text(row, R.id.notif_message));
    }

    @Test
    public void orderStatusShowsOrdersColouredByStatusAndOpensTheOrderPage() {
        // The three statuses follow the colour order checked below: pending goldenrod, voided red,
        // delivered green. Only the first order has a page address.
        List<Order> orders = Arrays.asList(
                new Order("#1001", "Dec 01, 2026", "pending", 12.5f, "https://shop.example/orders/1001"),
                new Order("#1002", "Dec 02, 2026", "voided", 3f, ""),
                new Order("#1003", "Dec 03, 2026", "delivered", 3f, ""));
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new OrderStatusAdapter(activity, orders));
        // A RecyclerView needs its layout manager set before show(), or the layout pass creates no
        // rows.
        show(recycler);

        View row = recycler.getChildAt(0);
        assertEquals("#1001", text(row, R.id.tv_orderid));
        assertEquals("Dec 01, 2026", text(row, R.id.tv_orderdate));
        // The float 12.5 shows with a dollar sign and two decimals, as "$12.50". The status is
        // capitalised from "pending".
        assertEquals("$12.50", text(row, R.id.tv_ordertotal));
        assertEquals("Pending", text(row, R.id.tv_orderstatus));
        int[] colours = {Color.parseColor("#DAA520"), Color.parseColor("#FF0000"), Color.parseColor("#008000")};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(colours[i], ((TextView) recycler.getChildAt(i).findViewById(R.id.tv_orderstatus)).getCurrentTextColor());
        }

        // Clicking the row's layout starts a browser activity. Robolectric records the intent
        // instead of launching it.
        row.findViewById(R.id.orderstatus_layout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        // The recorded intent is used to build the browser, which proves the title and URL extras
        // reach it.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, opened).setup().get();
        assertEquals("Order Status", browser.getTitle().toString());
        // The browser's web view is taken to be the first child of its content frame.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://shop.example/orders/1001", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void orderSummaryShowsEachProductWithItsImage() throws Exception {
        OrderSummaryAdapter adapter = new OrderSummaryAdapter(activity);
        adapter.setItems(Collections.singletonList(new Product("Red wine", 9.99f, 2, LOGO)));
        View row = list(adapter).getChildAt(0);
        ImageView image = row.findViewById(R.id.item_imageview);
        // Waits for the image to load, because the row's drawable is null until delivery.
        awaitImages(() -> image.getDrawable() != null);

        assertEquals("Red wine", text(row, R.id.item_name_textview));
        assertEquals("$9.99", text(row, R.id.item_price_textview));
        assertEquals("2", text(row, R.id.item_quantity_textview));
        assertTrue(image.getDrawable() != null);
    }

    private ViewPager pager(Product product, String... images) {
        Product.ProductImage[] list = new Product.ProductImage[images.length];
        for (int i = 0; i < images.length; i++) {
            list[i] = new Product.ProductImage(images[i]);
        }
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new ProductImagePagerAdapter(activity, product, Arrays.asList(list), null));
        return show(pager);
    }

    @Test
    public void productImagesShowAPageEachAndZoomOnTap() throws Exception {
        // The second image points to an asset that does not exist, to force the error drawable.
        ViewPager pager = pager(new Product("Red wine", 9.99f, 1, LOGO), LOGO, "file:///android_asset/missing.png");
        ImageView first = pager.getChildAt(0).findViewById(R.id.product_image);
        ImageView missing = pager.getChildAt(1).findViewById(R.id.product_image);
        // Waits on the failing page, not the first, because a failed load is the one that shows a
        // known resource id.
        awaitImages(() -> drawableRes(missing) == R.drawable.image_error);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(R.drawable.image_error, drawableRes(missing));

        // Tapping a page image opens a zoom dialog; its close area dismisses it.
        first.performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.findViewById(R.id.selected_image).isShown());
        zoom.findViewById(R.id.close_rel).performClick();
        assertFalse(zoom.isShowing());
    }

    @Test
    public void productPagesRules() {
        Product product = new Product("Red wine", 9.99f, 1, LOGO);
        // With no gallery images the adapter still gives one page.
        assertEquals(1, pager(product).getAdapter().getCount());

        // A product video takes the first page: the web view shows and the image hides.
        product.videos.add(new Product.ProductVideo("<iframe src=\"https://video.example/1\"></iframe>"));
        View page = pager(product).getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.product_image).getVisibility());

        // With videos turned off by the static flag, the same product's first page goes back to
        // the image. The flag is not restored afterwards.
        AppConfig.showProductVideo = false;
        page = pager(product).getChildAt(0);
        assertEquals(View.GONE, page.findViewById(R.id.webview).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.product_image).getVisibility());
    }

    @Test
    public void reviewsShowTextAndStars() {
        ReviewAdapter adapter = new ReviewAdapter(activity);
        adapter.setReviews(Collections.singletonList(new Review("Lovely", "Smooth and fruity.", "Ann", 4.5f)));
        View row = list(adapter).getChildAt(0);

        assertEquals("Lovely", text(row, R.id.review_title_textview));
        assertEquals("Smooth and fruity.", text(row, R.id.review_content_textview));
        assertEquals("Ann", text(row, R.id.customername_textview));
        // Zero delta because the rating bar keeps the half star exactly.
        assertEquals(4.5f, ((CustomRatingBar) row.findViewById(R.id.rating_bar)).getRating(), 0f);
    }

    @Test
    public void searchShowsEachTerm() {
        SearchAdapter adapter = new SearchAdapter(activity);
        adapter.setTerms(Arrays.asList("wine", "cheese"));
        assertEquals("cheese", text(list(adapter).getChildAt(1), R.id.search_text));
    }

    @Test
    public void shippingOptionsAreTintedAndFollowTheSelection() {
        ShippingAdapter adapter = new ShippingAdapter(activity, Arrays.asList(
                new ShippingOption("Standard", "5"), new ShippingOption("Express", "15.5")));
        ListView rows = list(adapter);
        RadioButton express = rows.getChildAt(1).findViewById(R.id.shipping_radiobutton);

        // Cost "15.5" is shown with two decimals after the option name.
        assertEquals("Express - 15.50", express.getText().toString());
        // The radio tint comes from the app's primary colour, checked for the enabled state.
        assertEquals(Color.parseColor(AppSettings.primaryColor),
                express.getButtonTintList().getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        // With no selection set, the first option starts checked.
        assertTrue(((RadioButton) rows.getChildAt(0).findViewById(R.id.shipping_radiobutton)).isChecked());

        adapter.setSelected(1);
        // Lets the list rebind its rows after setSelected, so the check moves from row 0 to row 1.
        idle();
        assertTrue(((RadioButton) rows.getChildAt(1).findViewById(R.id.shipping_radiobutton)).isChecked());
        assertFalse(((RadioButton) rows.getChildAt(0).findViewById(R.id.shipping_radiobutton)).isChecked());
    }

    @Test
    public void sortByMarksTheSelectedOption() {
        SortByAdapter adapter = new SortByAdapter(activity);
        adapter.setOptions(Arrays.asList("Newest", "Price"));
        // The selection is set before the list is shown, so the first bind already styles "Price".
        adapter.setSelected(1);
        ListView rows = list(adapter);
        TextView newest = rows.getChildAt(0).findViewById(R.id.sort_params_textview);
        TextView price = rows.getChildAt(1).findViewById(R.id.sort_params_textview);

        assertEquals("Price", price.getText().toString());
        // The selected option gets the primary colour and bold type. The others keep the theme's
        // primary text colour and normal weight.
        assertEquals(Color.parseColor(AppSettings.primaryColor), price.getCurrentTextColor());
        assertEquals(Typeface.BOLD, price.getTypeface().getStyle());
        assertEquals(activity.getResources().getColor(R.color.primary_text_color), newest.getCurrentTextColor());
        assertEquals(Typeface.NORMAL, newest.getTypeface().getStyle());
    }
}
