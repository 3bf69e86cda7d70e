/*
 * Lists the signed-in user's saved payment cards and lets the user delete one. onCreate binds the
 * views and, when a connection is present, calls getSavedCards; otherwise it shows a retry dialog
 * that calls it once a connection appears. getSavedCards requests the cards for the user id kept
 * in preferences and either fills the RecyclerView with a CardsAdapter or shows the error text.
 * The adapter decrypts each card's fields for display and, after the user confirms, sends a delete
 * request; it removes the row from its list only when the server reports success. The progress
 * bar, loading overlay and error text are shared by the loading and deleting paths.
 */
package in.renraren.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renraren.app.models.CardsResponse;
import in.renraren.app.models.GeneralResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.Preferences;
import in.renraren.app.utilities.SecurityHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagePaymentActivity extends AppCompatActivity
{
    @BindView(R.id.progressBarSavedCards)
    ProgressBar progressBarSavedCards;
    @BindView(R.id.savedCardsRecyclerView)
    RecyclerView savedCardsRecyclerView;
    /**
     * Overlay shown only while a delete request is in flight; both delete callbacks hide it again.
     */
    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;
    /**
     * Shown for an empty list (keeping its layout text), for a failed request (with the server
     * error text), and again after the last card is deleted.
     */
    @BindView(R.id.text_saved_card_error)
    TextView textSavedCardsError;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_payment);

        // Must follow setContentView, because the binding looks the ids up in the inflated layout;
        // the bound fields stay null until this runs.
        ButterKnife.bind(this);

        if (Internet.isConnected(getApplicationContext()))
        {
            // get saved cards
            getSavedCards();
        }
        else
        {
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            // Each tap on retry re-checks the connection, and the dialog stays open until one is
            // found, so getSavedCards runs at most once per successful retry.
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener()
            {
                @Override
                public void onRetry(Dialog dialog)
                {
                    if (Internet.isConnected(getApplicationContext()))
                    {
                        dialog.dismiss();
                        // get saved cards
                        getSavedCards();
                    }
                }
            });

            noInternetDialog.show(this);
        }
    }

    /**
     * Sends the request asynchronously; Retrofit on Android runs the callbacks on the main thread,
     * so they may touch the views directly. The request carries the "id" preference and a fixed
     * string argument.
     */
    private void getSavedCards()
    {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<CardsResponse> call = apiService.getSavedCards(Preferences
                .getStringPreference(getApplicationContext(), "id"),
                "960411ad6a940c81801b413a2b4b8a9bc29ac489dadb57186d5c521348968dbc46432d433dd7ec5ed0bdde25d79fd1d2b36ebe372de7f8400dd736e5815dd5d3zCglWEO5ysRyekrfeagMJhJdX2b8Adg/s5EPVJ/ldqlYJ4WTm06NCKR45GCiocaT");

        call.enqueue(new Callback<CardsResponse>()
        {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response)
            {
                // The spinner is hidden for every response, whether or not a body came back.
                progressBarSavedCards.setVisibility(View.GONE);
                // The body is null for a non-2xx response or an empty body, and both take the
                // server-error branch below.
                CardsResponse cardsResponse = response.body();
                if (cardsResponse != null)
                {
                    // A null list and an empty list are handled alike: the list is hidden and the
                    // error text keeps its layout text.
                    if (cardsResponse.getCards() != null && cardsResponse.getCards().size() > 0)
                    {
                        // The adapter keeps this same list object, and deletions later remove
                        // items from it in place.
                        savedCardsRecyclerView.setAdapter(new CardsAdapter(cardsResponse.getCards()));
                    }
                    else
                    {
                        savedCardsRecyclerView.setVisibility(View.GONE);
                        textSavedCardsError.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    savedCardsRecyclerView.setVisibility(View.GONE);
                    textSavedCardsError.setText("The server encountered an error");
                    textSavedCardsError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t)
            {
                // Runs on network failure or when the response cannot be converted; the error text
                // is replaced with the server message.
                progressBarSavedCards.setVisibility(View.INVISIBLE);
                savedCardsRecyclerView.setVisibility(View.GONE);
                textSavedCardsError.setText("The server encountered an error");
                textSavedCardsError.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.image_back)
    void onBackClick()
    {
        onBackPressed();
    }

    /**
     * Shows a modal alert whose only button, OK, just closes it.
     */
    private void showError(String errorMessage)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ERROR!");
        builder.setMessage(errorMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Binds one row per card and owns the delete flow for that row; the list it is given is
     * mutated when a deletion succeeds.
     */
    private class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.CardViewHolder>
    {
        private final List<CardsResponse.Card> cards;

        CardsAdapter(List<CardsResponse.Card> cards)
        {
            this.cards = cards;
        }

        @Override
        public int getItemCount()
        {
            // The list is never null here, since the adapter is only built after a non-null,
            // non-empty check.
            return cards.size();
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            return new CardViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_card_item_container_other, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final CardViewHolder holder, int position)
        {
            // Starts empty so the delete prompt still has a value when decryption fails.
            String nameOnCard = "";
            // All three decryptions share one try block: the first exception, including a number
            // too short for the substrings, skips the remaining fields and is swallowed.
            try
            {
                nameOnCard = SecurityHelper
                        .decrypt(cards.get(holder.getAdapterPosition()).getNameOnCard(), "YOUR_CARD_DECRYPTION_KEY");
                holder.textNameOnCard.setText(nameOnCard);

                // For a 19-character number such as "1111 2222 3333 4444", substring(0, 4) is
                // "1111" and substring(15, 19) is "4444", giving "1111 •••• •••• 4444"; any string
                // shorter than 19 characters throws here.
                String number = SecurityHelper
                        .decrypt(cards.get(holder.getAdapterPosition()).getNumber(), "YOUR_CARD_DECRYPTION_KEY");
                // show only the first and last four digits
                holder.textCardNumber.setText(String
                        .format("%s •••• •••• %s", number.substring(0, 4), number.substring(15, 19)));

                String expiration = SecurityHelper
                        .decrypt(cards.get(holder.getAdapterPosition()).getExpiration(), "YOUR_CARD_DECRYPTION_KEY");
                holder.textExpiration.setText(expiration);
            }
            catch (Exception ignored)
            {
            }

            // The inner listener needs an effectively final copy; it holds the decrypted name, or
            // "" if decryption failed.
            final String finalNameOnCard = nameOnCard;
            // The listener is replaced on every bind, so a recycled holder never keeps a previous
            // card's prompt.
            holder.imageDelete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ManagePaymentActivity.this);
                    builder.setTitle("ALERT!");
                    builder.setMessage("Are you sure you want to delete card named " + finalNameOnCard + " ?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();

                            // Connectivity is checked only after the user confirms.
                            if (Internet.isConnected(getApplicationContext()))
                            {
                                layoutLoading.setVisibility(View.VISIBLE);
                                ApiService apiService = ApiClient.getClient().create(ApiService.class);
                                // The card id is read from the holder's current position when the
                                // request is sent, not when the row was bound, so a row shifted by
                                // an earlier deletion still points to its own card.
                                Call<GeneralResponse> call = apiService
                                        .deleteSavedCard(cards.get(holder.getAdapterPosition()).getId());

                                call.enqueue(new Callback<GeneralResponse>()
                                {
                                    @Override
                                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response)
                                    {
                                        layoutLoading.setVisibility(View.GONE);
                                        GeneralResponse generalResponse = response.body();
                                        if (generalResponse != null)
                                        {
                                            if (generalResponse.isSuccess())
                                            {
                                                // the holder loses its adapter position once the removal is notified
                                                int removedPosition = holder.getAdapterPosition();
                                                // Removal from the list must come before the notify
                                                // calls so that the adapter's count matches what is
                                                // announced.
                                                cards.remove(removedPosition);
                                                notifyItemRemoved(removedPosition);
                                                // Rebinds the rows from the removed position onward
                                                // so their text and listeners follow the shifted
                                                // positions; for example, removing position 1 of
                                                // four cards leaves three and rebinds starting at
                                                // position 1.
                                                notifyItemRangeChanged(removedPosition, cards.size());

                                                Toast.makeText(ManagePaymentActivity.this, "Card deleted successfully"
                                                        , Toast.LENGTH_SHORT).show();

                                                // The RecyclerView stays visible but empty; only the
                                                // error text is brought back.
                                                if (cards.size() == 0)
                                                {
                                                    textSavedCardsError.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            else
                                            {
                                                // The server answered but reported that the deletion
                                                // did not succeed; the list is left unchanged.
                                                showError("Unable to delete card");
                                            }
                                        }
                                        else
                                        {
                                            showError("The server encountered an error");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<GeneralResponse> call, Throwable t)
                                    {
                                        layoutLoading.setVisibility(View.GONE);
                                        showError("The server encountered an error");
                                    }
                                });
                            }
                            else
                            {
                                // When the connection returns, retry replays a click on the delete
                                // icon, which reopens the confirmation prompt instead of deleting
                                // directly.
                                NoInternetDialog noInternetDialog = new NoInternetDialog();
                                noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener()
                                {
                                    @Override
                                    public void onRetry(Dialog dialog)
                                    {
                                        if (Internet.isConnected(getApplicationContext()))
                                        {
                                            dialog.dismiss();
                                            holder.imageDelete.performClick();
                                        }
                                    }
                                });

                                noInternetDialog.show(ManagePaymentActivity.this);
                            }
                        }
                    });
                    // NO only closes the prompt; nothing is sent.
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }

        /**
         * Looks each row's views up once, when the row is inflated, so binding does no further
         * findViewById calls.
         */
        class CardViewHolder extends RecyclerView.ViewHolder
        {
            final TextView textNameOnCard, textCardNumber, textExpiration;
            final ImageView imageDelete;

            CardViewHolder(View view) {
                super(view);
                textNameOnCard = view.findViewById(R.id.text_name_on_card);
                textCardNumber = view.findViewById(R.id.text_card_number);
                textExpiration = view.findViewById(R.id.text_expiration);
                imageDelete = view.findViewById(R.id.imageDelete);
            }
        }
    }
}
