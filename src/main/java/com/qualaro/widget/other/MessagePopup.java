package com.qualaro.widget.other;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.apptuse.app06423105.R;

/**
 * A dialog with a title, a message and an OK button that closes it.
 */
public class MessagePopup {

    public void showMessage(Activity activity, String title, String message) {
        showAlert(activity, title, message, true);
    }

    /**
     * When cancelable is false, only OK closes the dialog: back and outside taps do not.
     */
    public void showAlert(Activity activity, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
