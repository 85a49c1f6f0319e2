/*
 * The checkout screen inflates its layout, builds the delivery controller for this activity, then
 * opens the age gate only when one is required. Declining the gate finishes the activity, while
 * confirming it leaves the screen as it is.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.apptuse.app06423105.R;
import com.qualaro.age.AgePopup;
import com.qualaro.delivery.ZapietDeliveryController;

/**
 * The start: the checkout's delivery options, behind the age gate until it is passed.
 */
public class CheckoutActivity extends AppCompatActivity implements AgePopup.AgeListener {
    ZapietDeliveryController deliveryController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        deliveryController = new ZapietDeliveryController(this, this);

        if (AgePopup.isAgeGateRequired()) {
            AgePopup.create(this, this).setListener(this).loadConfig();
        }
    }

    @Override
    public void onAgeConfirmed() {
    }

    @Override
    public void onAgeDeclined() {
        // Here a refusal only closes this activity.
        finish();
    }
}
