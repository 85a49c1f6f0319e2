/*
 * A Robolectric test of a fresh launch. Building CheckoutActivity must load the test config and
 * show the delivery choice, with shipping marked in the theme colour and the zipcode row hidden.
 * It must also open the age gate dialog.
 */
package com.qualaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.apptuse.app06423105.R;
import com.qualaro.models.AppSettings;
import com.qualaro.robin.activity.CheckoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsDeliveryOptionsOnTheDefaultMethodAndTheAgeGate() {
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();

        // Confirms that the config MyApplication loaded at start is the test one, which points at
        // a local server.
        assertEquals("http://127.0.0.1:8080", AppSettings.baseUrl);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zapiet_choose_delivery_option_layout).getVisibility());
        // Shipping is selected by default, which shows as the theme colour filling its background.
        assertEquals(Color.parseColor(AppSettings.themeColor),
                ((ColorDrawable) activity.findViewById(R.id.zapiet_shipping_layout).getBackground()).getColor());
        // Zipcode entry belongs to local delivery, so it stays hidden while shipping is chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.zapiet_zipcode_layout).getVisibility());

        // With no age flag stored, the age gate is the most recent dialog and is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Age verification",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_title)).getText().toString());
    }
}
