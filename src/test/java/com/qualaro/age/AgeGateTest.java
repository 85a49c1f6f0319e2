/*
 * Robolectric tests of the age gate on the checkout screen: its text, the birth-date picker, how a
 * 21st birthday is judged, the stored pass flag, the exit button, and a config without the age
 * popup section. Each test starts a fresh CheckoutActivity and takes the gate to be the latest
 * dialog.
 */
package com.qualaro.age;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.apptuse.app06423105.R;
import com.qualaro.models.AppConfig;
import com.qualaro.robin.activity.CheckoutActivity;
import com.qualaro.robin.storage.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgeGateTest {
    private CheckoutActivity activity;

    private Dialog start() {
        activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A birth date the given number of years before now, shifted by plusDays; for example, (21, 1)
     * is one day short of a 21st birthday and (21, 0) falls exactly on it.
     */
    private static Calendar yearsAgo(int years, int plusDays) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -years);
        birth.add(Calendar.DAY_OF_MONTH, plusDays);
        return birth;
    }

    /**
     * Opens the picker from the gate's date field and confirms the date. It then runs the main
     * looper so the result reaches the gate, and checks that the field shows the date in the
     * gate's "MMM dd, yyyy" form.
     */
    private static DatePickerDialog pickBirthDate(Dialog gate, Calendar birth) {
        gate.findViewById(R.id.popup_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(birth.getTime()),
                ((TextView) gate.findViewById(R.id.popup_date)).getText().toString());
        return picker;
    }

    @Test
    public void oldEnoughPassesOnceAndForAll() {
        Dialog gate = start();
        assertEquals("You must be 21 or older to shop here. Please enter your date of birth.",
                ((TextView) gate.findViewById(R.id.popup_message)).getText().toString());
        // Before any pick, the date field already shows today's date in that same form.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(Calendar.getInstance().getTime()),
                ((TextView) gate.findViewById(R.id.popup_date)).getText().toString());

        DatePickerDialog picker = pickBirthDate(gate, yearsAgo(21, 0));
        // The picker's latest allowed date is now, to within a minute, so no birth date in the
        // future can be chosen.
        assertTrue(Math.abs(System.currentTimeMillis() - picker.getDatePicker().getMaxDate()) < 60000);
        gate.findViewById(R.id.enter_button).performClick();

        // Passing stores age_validated_flag in Preferences, which is what a later start checks.
        assertTrue(Preferences.getBoolean("age_validated_flag"));
        assertFalse(gate.isShowing());
        assertFalse(activity.isFinishing());

        // Counts the dialogs shown so far; a second start must add none, since the stored flag
        // skips the gate.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void underAgeIsRefusedAndAComingBirthdayCountsOneYearLess() {
        Dialog gate = start();
        pickBirthDate(gate, yearsAgo(21, 1));
        gate.findViewById(R.id.enter_button).performClick();

        // A birthday tomorrow still means age 20, so entry is refused with a toast, the gate stays
        // open and nothing is stored.
        assertEquals("Sorry, you are not old enough to shop here.", ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isShowing());
        assertFalse(Preferences.getBoolean("age_validated_flag"));
    }

    @Test
    public void exitDeclinesAndClosesTheApp() {
        Dialog gate = start();
        gate.findViewById(R.id.exit_button).performClick();

        assertFalse(gate.isShowing());
        // Exit closes both the gate and the activity but stores no pass.
        assertTrue(activity.isFinishing());
        assertFalse(Preferences.getBoolean("age_validated_flag"));
    }

    @Test
    public void settingsWithoutAgePopupShowNone() {
        // Removes the age_popup section from the shared static config; with it gone, the test
        // expects the launch to show no dialog at all.
        AppConfig.configJson.remove("age_popup");
        start();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
