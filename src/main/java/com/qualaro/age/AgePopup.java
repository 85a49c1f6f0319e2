/*
 * Shows a non-cancelable age-check dialog. Its texts, logo and minimum age come from the
 * "age_popup" section of the shared app config. A caller makes an instance with create, may attach
 * a listener with setListener, then calls loadConfig, which fills the fields and only then builds
 * and shows the dialog. Picking a birth date stores the chosen day in calendar and the computed
 * age in age. The enter button compares that age with minimumAge and, on success, stores the flag
 * that isAgeGateRequired reads. Both buttons dismiss through the dialog field and report to the
 * listener.
 */
package com.qualaro.age;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.apptuse.app06423105.R;
import com.squareup.picasso.Picasso;
import com.qualaro.models.AppConfig;
import com.qualaro.robin.storage.Preferences;
import com.qualaro.utils.CommonUtils;
import com.qualaro.widget.other.FontTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class AgePopup {

    /**
     * Set only at the end of showDialog, and the button handlers check it for null before
     * dismissing.
     */
    private AlertDialog dialog;
    private Activity activity;
    private Context context;
    private AgeListener listener;

    private String title = "";
    private String message = "";
    private String errorMessage = "";
    private String imageUrl = "";
    /**
     * Height in dp. The default -1, or any value at or below zero, leaves the logo at its inflated
     * layout height.
     */
    private float imageHeight = -1;

    /**
     * Null until the user first picks a date; after that the picker reopens on this date.
     */
    private Calendar calendar;
    /**
     * Starts at 0, so with any positive minimumAge the enter button shows the error toast until a
     * date is picked.
     */
    private int age = 0;
    private int minimumAge = 18;

    private AgePopup(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public static AgePopup create(Activity activity, Context context) {
        return new AgePopup(activity, context);
    }

    /**
     * Returns the negation of the stored flag, which only the enter handler below writes, and it
     * always writes true.
     */
    public static boolean isAgeGateRequired() {
        return !Preferences.getBoolean("age_validated_flag");
    }

    /**
     * All six keys must be present, because getInt or getString throws on a missing one. The catch
     * prints it and no dialog appears, while fields assigned before the failing key keep their new
     * values. Without an "age_popup" object nothing happens at all.
     */
    public void loadConfig() {
        try {
            if (AppConfig.configJson.has("age_popup")) {
                JSONObject ageObject = AppConfig.configJson.getJSONObject("age_popup");

                this.imageHeight = ageObject.getInt("image_height");
                this.title = ageObject.getString("title");
                this.message = ageObject.getString("message");
                this.imageUrl = ageObject.getString("image");
                this.minimumAge = ageObject.getInt("minimum_age");
                this.errorMessage = ageObject.getString("error_message");

                showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View ageValidationView = inflater.inflate(R.layout.template_age_popup, null, false);

            FontTextView popupTitle = ageValidationView.findViewById(R.id.popup_title);
            FontTextView popupMessage = ageValidationView.findViewById(R.id.popup_message);
            FontTextView popupDate = ageValidationView.findViewById(R.id.popup_date);
            FrameLayout enterButton = ageValidationView.findViewById(R.id.enter_button);
            FrameLayout exitButton = ageValidationView.findViewById(R.id.exit_button);
            ImageView logoImageView = ageValidationView.findViewById(R.id.logo_imageview);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            dialogBuilder.setView(ageValidationView);
            // Back presses and outside taps cannot close the dialog; only the two buttons dismiss
            // it.
            dialogBuilder.setCancelable(false);

            popupTitle.setText(title);
            popupMessage.setText(message);

            enterButton.setOnClickListener(v -> {
                try {
                    // Example: with minimumAge 18, a picked age of 17 shows errorMessage and
                    // leaves the dialog open, while 18 passes.
                    if (age >= minimumAge) {
                        // Written before the listener runs, so isAgeGateRequired already returns
                        // false inside onAgeConfirmed.
                        Preferences.putValue("age_validated_flag", true);

                        if (dialog != null)
                            dialog.dismiss();

                        if (listener != null)
                            listener.onAgeConfirmed();
                    } else {
                        Toast.makeText(activity.getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            exitButton.setOnClickListener(v -> {
                try {
                    if (dialog != null)
                        dialog.dismiss();

                    if (listener != null)
                        listener.onAgeDeclined();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Runs when a date is confirmed in the picker. It keeps the date, shows it in
            // popupDate and recomputes age.
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // A fresh instance each time, with only year, month and day replaced by the
                    // picked values.
                    calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);

                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                    popupDate.setText(sdf.format(calendar.getTime()));

                    // Full years between the chosen birth date and today
                    Calendar today = Calendar.getInstance();
                    int age_year = today.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
                    // Example: today is month 5 day 10 and the birth date is month 5 day 20,
                    // eighteen years earlier. The year difference is 18, and the same month with a
                    // later day subtracts one, giving 17.
                    if (calendar.get(Calendar.MONTH) > today.get(Calendar.MONTH) || (calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH))) {
                        age_year--;
                    }

                    age = age_year;
                }
            };

            popupDate.setOnClickListener(v -> {
                try {
                    Calendar c = Calendar.getInstance();
                    // This local is the date picker, and inside this lambda it hides the dialog
                    // field; the picker starts on today.
                    DatePickerDialog dialog = new DatePickerDialog(
                            context, date,
                            c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH)
                    );

                    final Calendar maxSystemDate = Calendar.getInstance();
                    // Later dates cannot be picked, so the computed age is never negative; a date
                    // in the current year gives 0.
                    dialog.getDatePicker().setMaxDate(maxSystemDate.getTimeInMillis());

                    // Reopens on the last chosen birth date instead of today.
                    if (calendar != null) {
                        dialog.getDatePicker().updateDate(
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                        );
                    }

                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            if (title.length() == 0) {
                popupTitle.setVisibility(View.GONE);
            }

            if (message.length() == 0) {
                popupMessage.setVisibility(View.GONE);
            }

            popupTitle.setText(title);
            popupMessage.setText(message);

            Calendar today = Calendar.getInstance();
            // Shows today's date until a birth date is picked, and age stays 0 meanwhile.
            popupDate.setText(new SimpleDateFormat("MMM dd, yyyy").format(today.getTime()));

            // Image errors are caught here on their own, so the dialog is still shown without a
            // logo.
            try {
                if (imageUrl.length() > 0) {
                    Picasso.with(context).load(imageUrl).placeholder(R.color.p_transparent).into(logoImageView);
                }

                if (imageHeight > 0) {
                    // The configured height replaces the inflated one, and requestLayout makes the
                    // change take effect.
                    logoImageView.getLayoutParams().height = CommonUtils.dpToPx(imageHeight);
                    logoImageView.requestLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so it can be chained between create and loadConfig. The handlers read the field
     * on each click, so a listener set after loadConfig still gets the callbacks.
     */
    public AgePopup setListener(AgeListener listener) {
        this.listener = listener;
        return this;
    }

    public interface AgeListener {
        void onAgeConfirmed();
        void onAgeDeclined();
    }

}
