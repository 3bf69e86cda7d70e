/*
 * Collects a card's number, expiry, CVV and cardholder name, can send them encrypted to the server
 * for storage, and returns a CardsResponse.Card to the caller. Text-change handlers reformat the
 * number and the expiry as the user types. onAddCardClick checks field lengths and then either
 * finishes at once with the typed card or, when saveCard is on, posts the encrypted fields and
 * finishes once the user confirms a success dialog. On creation, getSavedCards loads the user's
 * stored cards into CardsAdapter, which decrypts them for display and returns a tapped card,
 * decrypted, as the result.
 */
package in.renraren.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import in.renraren.app.models.CardsResponse;
import in.renraren.app.models.GeneralResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.CreditDebitCardHelper;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.Preferences;
import in.renraren.app.utilities.SecurityHelper;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardActivity extends AppCompatActivity {

    // Key passed to SecurityHelper to encrypt and decrypt card fields
    private static final String ENCRYPTION_KEY = "YOUR_CARD_DECRYPTION_KEY";

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.input_card_number) EditText inputCardNumber;
    @BindView(R.id.input_expiration) EditText inputExpiration;
    @BindView(R.id.input_cvv) EditText inputCVV;
    @BindView(R.id.input_name_on_card) EditText inputNameOnCard;
    @BindView(R.id.image_card_check) ImageView imageCardCheck;
    @BindView(R.id.text_save_card) TextView textSaveCard;
    @BindView(R.id.progress_bar_saved_cards) ProgressBar progressBarSavedCards;
    @BindView(R.id.saved_cards_recycler_view) RecyclerView savedCardsRecyclerView;
    @BindView(R.id.text_saved_card_error) TextView textSavedCardError;
    @BindView(R.id.layout_loading) FrameLayout layoutLoading;

    /**
     * Both the label and the check icon flip this flag. It starts false, so the default path
     * finishes without any network call.
     */
    private boolean saveCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        ButterKnife.bind(this);

        // The AllCaps filter upper-cases the name as it is typed, so both the returned card and
        // the encrypted upload carry the upper-case name.
        inputNameOnCard.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        if (Internet.isConnected(getApplicationContext())) {
            getSavedCards();
        } else {
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(dialog -> {
                if (Internet.isConnected(getApplicationContext())) {
                    dialog.dismiss();
                    getSavedCards();
                }
            });
            noInternetDialog.show(this);
        }
    }

    /**
     * AFTER_TEXT_CHANGED passes the live Editable, so replace changes the field's text in place.
     */
    @OnTextChanged(value = R.id.input_card_number, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onCardNumberTextChanged(Editable s) {
        // The numbers fit a 16-digit card number written as four groups of four with three spaces
        // (16 + 3 = 19), which is the length onAddCardClick requires. Replacing the text fires
        // this handler again, and the cycle stops only when the rebuilt text passes the check.
        if (!CreditDebitCardHelper.isInputCorrect(s, 19, 5, ' ')) {
            s.replace(0, s.length(), CreditDebitCardHelper.concatString(CreditDebitCardHelper
                    .getDigitArray(s,16),4, ' '));
        }

        String cardNumber = s.toString();
        // The break keeps this to at most one toast per change, showing the first matching pattern
        // string.
        for (String pattern : CreditDebitCardHelper.getListOfPattern()) {
            if (cardNumber.matches(pattern)) {
                Toast.makeText(this, pattern, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @OnTextChanged(value = R.id.input_expiration, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onCardDateTextChanged(Editable s) {
        // Reformatting happens only while the text is shorter than four characters. From four
        // characters on, the text is left as typed.
        if (s.toString().length() < 4) {

            // The numbers here follow the same scheme as the card number: up to four digits, split
            // after two by '/'.
            if (!CreditDebitCardHelper.isInputCorrect(s, 5, 3, '/')) {
                s.replace(0, s.length(), CreditDebitCardHelper.concatString(CreditDebitCardHelper
                        .getDigitArray(s,4),2, '/'));
            }
        }
    }

    @OnClick(R.id.text_save_card)
    void onSaveCardClick() {
        toggleSaveCardOption();
    }

    @OnClick(R.id.image_card_check)
    void onCardCheckClick() {
        toggleSaveCardOption();
    }

    /**
     * The flag and the colours of both views change together, green when saving is on and the
     * label colour when it is off, so the views always show the current value of saveCard.
     */
    private void toggleSaveCardOption() {
        if (saveCard) {
            textSaveCard.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorLabel));
            imageCardCheck.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorLabel), PorterDuff.Mode.SRC_IN);
            saveCard = false;
        } else {
            textSaveCard.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorGreen));
            imageCardCheck.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorGreen), PorterDuff.Mode.SRC_IN);
            saveCard = true;
        }
    }

    /**
     * The checks run in order, and the first one that fails shows its toast and stops. A submit
     * needs a number of exactly 19 characters, an expiry of exactly 7, a CVV of exactly 3, and a
     * name that is not blank after trimming.
     */
    @OnClick(R.id.text_add_card)
    void onAddCardClick() {
        if (inputCardNumber.getText().toString().length() != 19) {
            Toast.makeText(this, "Please enter valid card number", Toast.LENGTH_SHORT).show();
        } else if (inputExpiration.getText().toString().length() != 7) {
            Toast.makeText(this, "Please enter valid expiration detail", Toast.LENGTH_SHORT).show();
        } else if (inputCVV.getText().toString().length() != 3) {
            Toast.makeText(this, "Please enter valid CVV", Toast.LENGTH_SHORT).show();
        } else if (inputNameOnCard.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Cardholder name is required", Toast.LENGTH_SHORT).show();
        } else if (saveCard) {
            // Connectivity is checked only on the save path, because returning an unsaved card
            // needs no network.
            if (Internet.isConnected(getApplicationContext())) {
                HashMap<String, String> saveCardDetails = new HashMap<>();
                // The user id comes from the "id" preference. The constant string given as
                // "user_name" is the same one passed to getSavedCards.
                saveCardDetails.put("user_id", Preferences.getStringPreference(getApplicationContext(), "id"));
                saveCardDetails.put("user_name", "960411ad6a940c81801b413a2b4b8a9bc29ac489dadb5718" +
                        "6d5c521348968dbc46432d433dd7ec5ed0bdde25d79fd1d2b36ebe372de7f8400dd736e5" +
                        "815dd5d3zCglWEO5ysRyekrfeagMJhJdX2b8Adg/s5EPVJ/ldqlYJ4WTm06NCKR45GCiocaT");

                // The fields are encrypted one by one under temp_1 to temp_4: number, expiry, CVV,
                // name. If any call throws, all four entries are set to "N/A", including ones
                // already encrypted, and the request is still sent.
                try {
                    saveCardDetails.put("temp_1", SecurityHelper.encrypt(inputCardNumber.getText()
                            .toString(), ENCRYPTION_KEY));
                    saveCardDetails.put("temp_2", SecurityHelper.encrypt(inputExpiration.getText()
                            .toString(), ENCRYPTION_KEY));
                    saveCardDetails.put("temp_3", SecurityHelper.encrypt(inputCVV.getText().toString(),
                            ENCRYPTION_KEY));
                    saveCardDetails.put("temp_4", SecurityHelper.encrypt(inputNameOnCard.getText()
                            .toString(), ENCRYPTION_KEY));
                } catch (Exception e) {
                    saveCardDetails.put("temp_1", "N/A");
                    saveCardDetails.put("temp_2", "N/A");
                    saveCardDetails.put("temp_3", "N/A");
                    saveCardDetails.put("temp_4", "N/A");
                }

                // The loading overlay is shown before the call is enqueued, and both callbacks
                // hide it before doing anything else.
                layoutLoading.setVisibility(View.VISIBLE);
                ApiService apiService = ApiClient.getClient().create(ApiService.class);
                apiService.saveCardDetails(saveCardDetails).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        layoutLoading.setVisibility(View.GONE);

                        GeneralResponse generalResponse = response.body();

                        if (generalResponse != null) {
                            if (generalResponse.isSuccess()) {
                                // The dialog cannot be cancelled, so only CONTINUE closes it. That
                                // button builds the result from the plain text still in the
                                // fields, not from the encrypted values.
                                AlertDialog.Builder builder = new AlertDialog.Builder(CardActivity.this);
                                builder.setTitle("SUCCESS!");
                                builder.setMessage("Your card details has been saved securely.");
                                builder.setCancelable(false);
                                builder.setPositiveButton("CONTINUE", (dialog, which) -> {
                                    dialog.dismiss();
                                    CardsResponse.Card card = new CardsResponse.Card();
                                    card.setNumber(inputCardNumber.getText().toString());
                                    card.setExpiration(inputExpiration.getText().toString());
                                    card.setCVV(inputCVV.getText().toString());
                                    card.setNameOnCard(inputNameOnCard.getText().toString());

                                    Intent intent = new Intent();
                                    intent.putExtra("card", card);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                });
                                builder.create().show();
                            } else {
                                // The server reported failure, so its own message is shown and the
                                // activity stays open for another try.
                                showError(generalResponse.getMessage());
                            }
                        } else {
                            showError("The server encountered an error");
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        layoutLoading.setVisibility(View.GONE);
                        showError("The server encountered an error");
                    }
                });
            } else {
                NoInternetDialog noInternetDialog = new NoInternetDialog();
                // A successful retry runs onAddCardClick again from the start, so the fields are
                // checked again and the save state is read again.
                noInternetDialog.setOnTryAgainListener(dialog -> {
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        onAddCardClick();
                    }
                });
                noInternetDialog.show(this);
            }
        } else {
            // When saving is off, the typed values are returned as they are, with no encryption
            // and no request.
            CardsResponse.Card card = new CardsResponse.Card();
            card.setNumber(inputCardNumber.getText().toString());
            card.setExpiration(inputExpiration.getText().toString());
            card.setCVV(inputCVV.getText().toString());
            card.setNameOnCard(inputNameOnCard.getText().toString());

            Intent intent = new Intent();
            intent.putExtra("card", card);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * One dismissible error dialog serves both a server-side failure message and a transport
     * failure.
     */
    private void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CardActivity.this);
        builder.setTitle("ERROR!");
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        onBackPressed();
    }

    /**
     * Stored cards are requested with the user's "id" preference and the same constant string used
     * when saving a card.
     */
    private void getSavedCards() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.getSavedCards(Preferences.getStringPreference(getApplicationContext(), "id"),
                "960411ad6a940c81801b413a2b4b8a9bc29ac489dadb5718" +
                "6d5c521348968dbc46432d433dd7ec5ed0bdde25d79fd1d2b36ebe372de7f8400dd736e5" +
                "815dd5d3zCglWEO5ysRyekrfeagMJhJdX2b8Adg/s5EPVJ/ldqlYJ4WTm06NCKR45GCiocaT").enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                progressBarSavedCards.setVisibility(View.INVISIBLE);

                CardsResponse cardsResponse = response.body();

                // A null body replaces the error text with a server-error message. A null or empty
                // list shows the error view with whatever text it already holds.
                if (cardsResponse != null) {
                    if (cardsResponse.getCards() != null && cardsResponse.getCards().size() > 0) {
                        savedCardsRecyclerView.setAdapter(new CardsAdapter(cardsResponse.getCards()));
                        savedCardsRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        savedCardsRecyclerView.setVisibility(View.GONE);
                        textSavedCardError.setVisibility(View.VISIBLE);
                    }
                } else {
                    savedCardsRecyclerView.setVisibility(View.GONE);
                    textSavedCardError.setText("The server encountered an error");
                    textSavedCardError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                progressBarSavedCards.setVisibility(View.INVISIBLE);
                savedCardsRecyclerView.setVisibility(View.GONE);
                textSavedCardError.setText("The server encountered an error");
                textSavedCardError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The adapter holds the cards as the server returned them, with encrypted fields. Decryption
     * happens only when a row is bound or clicked.
     */
    private class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.CardViewHolder> {

        private final List<CardsResponse.Card> cards;

        CardsAdapter(List<CardsResponse.Card> cards) {
            this.cards = cards;
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_card_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
            // The decrypted number is expected in the 19-character spaced form that the input
            // formatter produces. For example, "1234 5678 9012 3456" gives substring(0,4) = "1234"
            // and substring(15,19) = "3456", which displays as "1234 •••• •••• 3456". If
            // decryption or a substring call throws, the exception is swallowed, and the fields
            // not yet set in that row are left as they were.
            try {
                holder.textNameOnCard.setText(SecurityHelper.decrypt(cards.get(holder.getAdapterPosition())
                        .getNameOnCard(), ENCRYPTION_KEY));
                String cardNumber = SecurityHelper.decrypt(cards.get(holder.getAdapterPosition()).getNumber(),
                        ENCRYPTION_KEY);
                String maskedCardNumber = String.format("%s \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 %s",
                        cardNumber.substring(0, 4),
                        cardNumber.substring(15, 19));
                holder.textCardNumber.setText(maskedCardNumber);
                holder.textExpiration.setText(SecurityHelper.decrypt(cards.get(holder.getAdapterPosition()).getExpiration(),
                        ENCRYPTION_KEY));
            } catch (Exception ignored) {}

            // A click decrypts all four fields, including the CVV, and returns them as the result.
            // If any decryption throws, nothing is returned and the activity stays open.
            holder.layoutCardItem.setOnClickListener(v -> {
                try {
                    CardsResponse.Card card = new CardsResponse.Card();
                    card.setNumber(SecurityHelper.decrypt(cards.get(holder.getAdapterPosition()).getNumber(),
                            ENCRYPTION_KEY));
                    card.setExpiration(SecurityHelper.decrypt(cards.get(holder.getAdapterPosition()).getExpiration(),
                            ENCRYPTION_KEY));
                    card.setCVV(SecurityHelper.decrypt(cards.get(holder.getAdapterPosition()).getCVV(),
                            ENCRYPTION_KEY));
                    card.setNameOnCard(SecurityHelper.decrypt(cards.get(holder.getAdapterPosition()).getNameOnCard(),
                            ENCRYPTION_KEY));

                    Intent intent = new Intent();
                    intent.putExtra("card", card);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception ignored) {}
            });
        }

        /**
         * The holder looks up its four views once, so binding does not search the row layout
         * again.
         */
        class CardViewHolder extends RecyclerView.ViewHolder {
            final TextView textNameOnCard;
            final TextView textCardNumber;
            final TextView textExpiration;
            final LinearLayout layoutCardItem;

            CardViewHolder(View itemView) {
                super(itemView);
                textNameOnCard = itemView.findViewById(R.id.text_name_on_card);
                textCardNumber = itemView.findViewById(R.id.text_card_number);
                textExpiration = itemView.findViewById(R.id.text_expiration);
                layoutCardItem = itemView.findViewById(R.id.layout_card_item);
            }
        }
    }
}
