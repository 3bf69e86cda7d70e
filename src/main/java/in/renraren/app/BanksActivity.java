/*
 * Shows a list of banks fetched from the server and hands the one the user taps back to the
 * calling activity. On creation it checks connectivity: when online it calls getBanks at once,
 * otherwise it shows a NoInternetDialog whose try-again action checks again and starts the fetch
 * only once the device is connected. getBanks enqueues an asynchronous Retrofit call, and its
 * callbacks hide the progress bar and then either install a BanksAdapter or show the error text.
 * Tapping a row puts that bank's code and name into a result Intent with RESULT_OK and finishes
 * the activity.
 */
package in.renraren.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import in.renraren.app.models.BanksResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BanksActivity extends AppCompatActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and stay null until that call,
     * so nothing may use them earlier.
     */
    @BindView(R.id.progressBarBanks) ProgressBar progressBarBanks;
    @BindView(R.id.banksRecyclerView) RecyclerView banksRecyclerView;
    @BindView(R.id.text_banks_error) TextView textBanksError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banks);
        // Binding must come after setContentView, because the bindings look up views in the layout
        // that call inflates.
        ButterKnife.bind(this);

        if (Internet.isConnected(getApplicationContext())) {
            getBanks();
        } else {
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            // The dialog is dismissed only when the new check passes. While the device is still
            // offline, a tap leaves the dialog up and does not fetch.
            noInternetDialog.setOnTryAgainListener(dialog -> {
                if (Internet.isConnected(getApplicationContext())) {
                    dialog.dismiss();
                    getBanks();
                }
            });
            noInternetDialog.show(this);
        }
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        onBackPressed();
    }

    /**
     * A service is created for each fetch, and the response arrives later in the callback below
     * instead of being returned here.
     */
    private void getBanks() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.getBanks().enqueue(new Callback<BanksResponse>() {
            @Override
            public void onResponse(Call<BanksResponse> call, Response<BanksResponse> response) {
                // INVISIBLE hides the spinner but keeps its layout space, unlike the GONE used for
                // the list and error views.
                progressBarBanks.setVisibility(View.INVISIBLE);

                BanksResponse banksResponse = response.body();

                // A null body, which Retrofit gives for a non-2xx status, and a null or empty bank
                // list both end in the same state: list hidden, error text shown.
                if (banksResponse != null) {
                    if (banksResponse.getBanks() != null && banksResponse.getBanks().size() > 0) {
                        banksRecyclerView.setAdapter(new BanksAdapter(banksResponse.getBanks()));
                        banksRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        banksRecyclerView.setVisibility(View.GONE);
                        textBanksError.setVisibility(View.VISIBLE);
                    }
                } else {
                    banksRecyclerView.setVisibility(View.GONE);
                    textBanksError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BanksResponse> call, Throwable t) {
                progressBarBanks.setVisibility(View.INVISIBLE);
                banksRecyclerView.setVisibility(View.GONE);
                textBanksError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * This is an inner, non-static class, so it can call the activity's getResources, setResult
     * and finish directly. It keeps the list it is given and does not copy it.
     */
    private class BanksAdapter extends RecyclerView.Adapter<BanksAdapter.BankViewHolder> {

        private final List<BanksResponse.Bank> banks;

        BanksAdapter(List<BanksResponse.Bank> banks) {
            this.banks = banks;
        }

        @Override
        public int getItemCount() {
            return banks.size();
        }

        @NonNull
        @Override
        public BankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BankViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_bank_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BankViewHolder holder, int position) {
            // The holder's current adapter position is read here rather than the position
            // parameter. The click handler below does the same.
            holder.textBankName.setText(banks.get(holder.getAdapterPosition()).getName());

            Picasso.get()
                    .load(banks.get(holder.getAdapterPosition()).getIcon())
                    .into(holder.imageBankIcon);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the first row gets a top margin, so neighbouring rows are parted by one bottom
            // margin and not two. For example, row 0 gets (10sdp, 10sdp, 10sdp, 10sdp) and row 1
            // gets (10sdp, 0, 10sdp, 10sdp).
            if (holder.getAdapterPosition() == 0) {
                layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._10sdp),
                        getResources().getDimensionPixelSize(R.dimen._10sdp),
                        getResources().getDimensionPixelSize(R.dimen._10sdp),
                        getResources().getDimensionPixelSize(R.dimen._10sdp) );
            } else {
                layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._10sdp),
                        0,
                        getResources().getDimensionPixelSize(R.dimen._10sdp),
                        getResources().getDimensionPixelSize(R.dimen._10sdp) );
            }
            holder.layoutBankItem.setLayoutParams(layoutParams);

            // The bank is looked up when the row is clicked, not when it is bound, so the extras
            // match the row's position at that moment.
            holder.layoutBankItem.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("bankCode", banks.get(holder.getAdapterPosition()).getCode());
                intent.putExtra("bankName", banks.get(holder.getAdapterPosition()).getName());
                // The caller reads the "bankCode" and "bankName" extras from this result.
                setResult(RESULT_OK, intent);
                finish();
            });
        }

        class BankViewHolder extends RecyclerView.ViewHolder {
            final LinearLayout layoutBankItem;
            final TextView textBankName;
            final ImageView imageBankIcon;

            BankViewHolder(View itemView) {
                super(itemView);
                layoutBankItem = itemView.findViewById(R.id.layout_bank_item);
                textBankName = itemView.findViewById(R.id.text_bank_name);
                imageBankIcon = itemView.findViewById(R.id.image_bank_icon);
            }
        }
    }
}
