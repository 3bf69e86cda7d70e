/*
 * Lets the user choose light, dark or automatic theme, stored in the "appearance" int preference
 * as AppCompatDelegate night-mode constants. onCreate marks the stored choice, and any value other
 * than MODE_NIGHT_NO or MODE_NIGHT_YES counts as automatic. Each option's click handler calls
 * changeAppearance only when the choice differs from currentAppearance. changeAppearance saves the
 * mode, moves the check mark, sets the default night mode and restarts the activity so the new
 * theme is drawn.
 */
package in.renraren.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renraren.app.utilities.Preferences;

import java.util.Calendar;
import java.util.Date;

public class AppearanceActivity extends AppCompatActivity {
    /**
     * Mirrors the saved preference and is used to ignore taps on the option that is already
     * selected.
     */
    private int currentAppearance;
    @BindView(R.id.imageLightMode)
    ImageView imageLightMode;
    @BindView(R.id.imageDarkMode)
    ImageView imageDarkMode;
    @BindView(R.id.imageAutoAppearance)
    ImageView imageAutoAppearance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appearance);
        ButterKnife.bind(this);
        // Any stored value other than the two explicit modes falls to the else branch and shows
        // the automatic mark.
        currentAppearance = Preferences.getIntPreference(getApplicationContext(), "appearance");
        if (currentAppearance == AppCompatDelegate.MODE_NIGHT_NO) {
            imageLightMode.setVisibility(View.VISIBLE);
        } else if (currentAppearance == AppCompatDelegate.MODE_NIGHT_YES) {
            imageDarkMode.setVisibility(View.VISIBLE);
        } else {
            imageAutoAppearance.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.layoutLight)
    void onLightClicked() {
        if (currentAppearance != AppCompatDelegate.MODE_NIGHT_NO) {
            changeAppearance(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @OnClick(R.id.layoutDark)
    void onDarkClicked() {
        if (currentAppearance != AppCompatDelegate.MODE_NIGHT_YES) {
            changeAppearance(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    @OnClick(R.id.layoutAutoAppearance)
    void onAutoClicked() {
        // Automatic is stored as MODE_NIGHT_AUTO_BATTERY, but the mode actually applied is picked
        // from the clock in changeAppearance.
        if (currentAppearance != AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY) {
            changeAppearance(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        }
    }

    private void changeAppearance(int mode) {
        // The preference is saved before the UI changes, so the new choice is kept even though the
        // activity is then finished.
        Preferences.setIntPreference(getApplicationContext(), "appearance", mode);
        if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            imageLightMode.setVisibility(View.VISIBLE);
            imageDarkMode.setVisibility(View.INVISIBLE);
            imageAutoAppearance.setVisibility(View.INVISIBLE);
            AppCompatDelegate.setDefaultNightMode(mode);
        } else if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            imageLightMode.setVisibility(View.INVISIBLE);
            imageDarkMode.setVisibility(View.VISIBLE);
            imageAutoAppearance.setVisibility(View.INVISIBLE);
            AppCompatDelegate.setDefaultNightMode(mode);
        } else if (mode == AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY) {
            imageLightMode.setVisibility(View.INVISIBLE);
            imageDarkMode.setVisibility(View.INVISIBLE);
            imageAutoAppearance.setVisibility(View.VISIBLE);
            // Night mode between 18:00 and 06:00
            Date currentTime = new Date();
            Calendar nightStart = Calendar.getInstance();
            nightStart.set(Calendar.HOUR_OF_DAY, 18);
            nightStart.set(Calendar.MINUTE, 0);
            nightStart.set(Calendar.SECOND, 0);
            Date nightStartDate = nightStart.getTime();
            Calendar nightEnd = Calendar.getInstance();
            nightEnd.add(Calendar.DATE, 1);
            nightEnd.set(Calendar.HOUR_OF_DAY, 6);
            nightEnd.set(Calendar.MINUTE, 0);
            nightEnd.set(Calendar.SECOND, 0);
            Date nightEndDate = nightEnd.getTime();
            // At 20:30 the time is after today 18:00 and before tomorrow 06:00, so night mode is
            // used. At 03:00 the first test fails because the time is before today's 18:00, but
            // the hour check below 6 catches it. At 10:00 both tests fail, so light mode is used.
            // The result is set once here and is not re-evaluated later.
            if ((currentTime.after(nightStartDate) && currentTime.before(nightEndDate))
                    || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 6) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
        // The field is updated before restarting. Finishing and starting the same intent recreates
        // the screen with the new theme, and the fade animations replace the default transition.
        currentAppearance = mode;
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
