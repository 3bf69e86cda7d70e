/*
 * Collects a smile rating and written feedback for an order and posts them as a review. The done
 * handler checks both inputs and then checks connectivity. It then sends a map of string fields
 * through the API service while a loading overlay covers the screen. On success the caller gets
 * RESULT_OK with the position it passed in; any failure shows an error dialog and keeps the form.
 * Offline, a retry dialog re-runs the whole handler once the device is back online.
 */
package in.renraren.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hsalf.smilerating.SmileRating;

import in.renraren.app.models.GeneralResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.Preferences;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RateFoodActivity extends AppCompatActivity {

    @BindView(R.id.smileRating)
    SmileRating smileRating;
    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;
    @BindView(R.id.inputFeedback)
    EditText inputFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_food);
        // Must follow setContentView, because binding looks the views up in the layout just set;
        // before that every bound field would be missing.
        ButterKnife.bind(this);
        smileRating.setTypeface(ResourcesCompat.getFont(this, R.font.linotte_regular));
        // Preselects the top smile, so a rating is already chosen when the screen opens.
        smileRating.setSelectedSmile(SmileRating.GREAT);
    }

    @OnClick(R.id.text_button_done)
    void onButtonDoneClick() {
        // Checks run in order and stop at the first failure: a rating of zero counts as none
        // chosen, and feedback made only of spaces counts as empty.
        if (smileRating.getRating() == 0)
            Toast.makeText(this, "Rating is required", Toast.LENGTH_SHORT).show();
        else if (inputFeedback.getText().toString().trim().isEmpty())
            Toast.makeText(this, "Enter feedback", Toast.LENGTH_SHORT).show();
        else {
            if (Internet.isConnected(getApplicationContext())) {
                HashMap<String, String> hashMap = new HashMap<>();
                // Restaurant and order ids come from the starting intent's extras; if either was
                // not passed, getStringExtra puts null into the map.
                hashMap.put("resto_id", getIntent().getStringExtra("restaurantId"));
                hashMap.put("user_id", Preferences.getStringPreference(getApplicationContext(), "id"));
                hashMap.put("review", inputFeedback.getText().toString());
                // The int rating is sent as text, so 4 becomes "4".
                hashMap.put("rating", String.valueOf(smileRating.getRating()));
                hashMap.put("order_id", getIntent().getStringExtra("orderId"));

                layoutLoading.setVisibility(View.VISIBLE);

                // Retrofit runs the request off the main thread and delivers these callbacks back
                // on it, so they can touch views directly; each hides the overlay first.
                ApiClient.getClient().create(ApiService.class).giveReview(hashMap).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        layoutLoading.setVisibility(View.GONE);
                        // body() is null when the server answers with an error status, which falls
                        // through to the generic error message.
                        GeneralResponse generalResponse = response.body();
                        if (generalResponse != null) {
                            if (generalResponse.isSuccess()) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(RateFoodActivity.this);
                                alertDialog.setTitle("SUCCESS!");
                                alertDialog.setMessage(generalResponse.getMessage());
                                // Not cancelable, so OK is the only way out, and the result is
                                // always set before the screen closes.
                                alertDialog.setCancelable(false);
                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        Intent intent = new Intent();
                                        // Echoes the caller's "position" extra back, with 0 if it
                                        // was absent, so the caller receives the same position it
                                        // supplied.
                                        intent.putExtra("position", getIntent().getIntExtra("position", 0));
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                });
                                alertDialog.create().show();
                            } else
                                showError(generalResponse.getMessage());
                        } else
                            showError("The server encountered an error");
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        layoutLoading.setVisibility(View.GONE);
                        // Network and response-parsing failures land here and show the same text
                        // as a null body.
                        showError("The server encountered an error");
                    }
                });

            } else {
                NoInternetDialog noInternetDialog = new NoInternetDialog();
                noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                    @Override
                    public void onRetry(Dialog dialog) {
                        // Connectivity is rechecked on each retry and the dialog stays open while
                        // still offline; once online the handler runs again from the top, so
                        // inputs are validated anew.
                        if (Internet.isConnected(getApplicationContext())) {
                            dialog.dismiss();
                            onButtonDoneClick();
                        }
                    }
                });
                noInternetDialog.show(this);
            }
        }
    }

    /**
     * The error dialog is cancelable and leaves the activity and its inputs as they were, so the
     * user can resubmit.
     */
    private void showError(String errorMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(RateFoodActivity.this);
        alertDialog.setTitle("ERROR!");
        alertDialog.setMessage(errorMessage);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.create().show();
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        // Behaves like the system back action, so the caller sees RESULT_CANCELED rather than a
        // result.
        onBackPressed();
    }
}
