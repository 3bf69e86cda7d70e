/*
 * Loads the stored profile into the form, lets the user pick a new picture from any app that
 * offers images, and sends the fields as a multipart request. onCreate reads the preferences, and
 * onActivityResult only records the chosen picture's Uri and previews it. The file is read into
 * memory only when save is pressed. onSaveClick validates and checks the connection, and
 * updateProfile builds and sends the request. A successful reply rewrites the preferences from the
 * values that were sent, and the screen closes after the user confirms.
 */
package in.renraren.app;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import in.renraren.app.models.UpdateProfileResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the signed-in user's first and last name, email and picture. The picture is picked from
 * the gallery and sent with the fields to UpdateProfile; on success the profile preferences the
 * other screens read are rewritten.
 */
public class EditProfileActivity extends AppCompatActivity {
    /**
     * Ties the chooser's result back in onActivityResult; results with any other code are ignored
     * there.
     */
    private static final int REQUEST_CODE_PICK_PICTURE = 101;

    @BindView(R.id.image_profile_picture)
    ImageView imageProfilePicture;
    @BindView(R.id.input_first_name)
    EditText inputFirstName;
    @BindView(R.id.input_last_name)
    EditText inputLastName;
    @BindView(R.id.input_email)
    EditText inputEmail;
    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;

    /**
     * Null until a picture is picked; while null, the update is sent without an image part.
     */
    private Uri pictureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);

        // storedValue turns the "N/A" marker into an empty string, so unset values show as blank
        // fields rather than that text.
        inputFirstName.setText(storedValue("first_name"));
        inputLastName.setText(storedValue("last_name"));
        inputEmail.setText(storedValue("email"));
        String profilePicture = storedValue("profile_picture");
        // An empty URL is skipped, since Picasso rejects an empty path.
        if (!profilePicture.isEmpty()) {
            Picasso.get().load(profilePicture).placeholder(R.drawable.image_profile_place_holder)
                    .into(imageProfilePicture);
        }
    }

    /** The preference's value, or "" when it was never set. */
    private String storedValue(String key) {
        String value = Preferences.getStringPreference(getApplicationContext(), key);
        // Only the exact "N/A" marker counts as unset; any other value, blank included, is
        // returned unchanged.
        return value.equals("N/A") ? "" : value;
    }

    @OnClick(R.id.text_change_picture)
    void onChangePictureClick() {
        // Any app offering image content can answer; createChooser shows the list of such apps.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select picture"), REQUEST_CODE_PICK_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, another request code, or a result with no Uri leaves the previous
        // choice in place.
        if (requestCode == REQUEST_CODE_PICK_PICTURE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            pictureUri = data.getData();
            // Preview only; nothing is read from the Uri until save.
            Picasso.get().load(pictureUri).into(imageProfilePicture);
        }
    }

    @OnClick(R.id.text_button_save)
    void onSaveClick() {
        String email = inputEmail.getText().toString().trim();
        // Fields are checked in form order, and only the first failure is shown; with a blank
        // first name and a bad email, only "Enter first name" appears.
        if (inputFirstName.getText().toString().trim().isEmpty())
            Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();
        else if (inputLastName.getText().toString().trim().isEmpty())
            Toast.makeText(this, "Enter last name", Toast.LENGTH_SHORT).show();
        else if (email.isEmpty())
            Toast.makeText(this, "Enter email", Toast.LENGTH_SHORT).show();
        else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
            Toast.makeText(this, "Enter valid email", Toast.LENGTH_SHORT).show();
        else if (Internet.isConnected(getApplicationContext())) {
            updateProfile();
        } else {
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        // Retry re-runs onSaveClick rather than updateProfile, so the fields are
                        // validated again before sending.
                        onSaveClick();
                    }
                }
            });
            noInternetDialog.show(this);
        }
    }

    private void updateProfile() {
        // Captured once so the preferences written on success hold exactly what was sent.
        final String firstName = inputFirstName.getText().toString().trim();
        final String lastName = inputLastName.getText().toString().trim();
        final String email = inputEmail.getText().toString().trim();

        MultipartBody.Part picture = null;
        if (pictureUri != null) {
            // The whole picture is read into memory, and try-with-resources closes the stream on
            // each path. RuntimeException is caught too, so a Uri the resolver refuses, such as
            // one with a lapsed permission, ends in the error dialog instead of a crash.
            try (InputStream in = getContentResolver().openInputStream(pictureUri)) {
                byte[] bytes = readAll(in);
                picture = MultipartBody.Part.createFormData("image", "profile_picture.jpg",
                        RequestBody.create(MediaType.parse("image/*"), bytes));
            } catch (IOException | RuntimeException e) {
                showError("Unable to read the selected picture");
                return;
            }
        }

        HashMap<String, RequestBody> profile = new HashMap<>();
        // The user id stored at sign-in; each field is a plain-text part so it can share one
        // multipart request with the picture.
        profile.put("user_id", RequestBody.create(MediaType.parse("text/plain"), Preferences.getStringPreference(getApplicationContext(), "id")));
        profile.put("first_name", RequestBody.create(MediaType.parse("text/plain"), firstName));
        profile.put("last_name", RequestBody.create(MediaType.parse("text/plain"), lastName));
        profile.put("email", RequestBody.create(MediaType.parse("text/plain"), email));

        layoutLoading.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // picture is null when no new picture was chosen.
        apiService.updateProfile(profile, picture).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                layoutLoading.setVisibility(View.GONE);
                UpdateProfileResponse updateProfileResponse = response.body();
                if (updateProfileResponse == null) {
                    showError("The server encountered an error");
                } else if (!updateProfileResponse.isSuccess()) {
                    showError(updateProfileResponse.getMessage());
                } else {
                    // Preferences change only after the server accepts the update, so a failed
                    // save leaves the stored profile as it was.
                    Preferences.setStringPreference(getApplicationContext(), "first_name", firstName);
                    Preferences.setStringPreference(getApplicationContext(), "last_name", lastName);
                    Preferences.setStringPreference(getApplicationContext(), "email", email);
                    String profilePicture = updateProfileResponse.getProfilePicture();
                    // The picture key is replaced only for a real URL; a reply with null, empty or
                    // "N/A" keeps the previous picture.
                    if (profilePicture != null && !profilePicture.isEmpty() && !profilePicture.equals("N/A")) {
                        Preferences.setStringPreference(getApplicationContext(), "profile_picture", profilePicture);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
                    builder.setTitle("SUCCESS!");
                    builder.setMessage(updateProfileResponse.getMessage());
                    // Not cancelable, so the screen finishes only through OK, after the message
                    // has been seen.
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
                    builder.create().show();
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                // Overlay hidden first so the error dialog is usable.
                layoutLoading.setVisibility(View.GONE);
                showError("The server encountered an error");
            }
        });
    }

    /**
     * Copies the stream with up to 8192 bytes per read until read returns -1; a 20,000-byte file
     * takes at least three reads (8192, 8192, 3616).
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void showError(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ERROR!");
        builder.setMessage(errorMessage);
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        // Same as system back: leaves without saving anything.
        onBackPressed();
    }
}
