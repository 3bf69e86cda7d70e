/*
 * Lists the user's saved addresses from the server and lets them delete any address that is not
 * marked as the default delivery address. onCreate binds the views, then fetches the list right
 * away, or shows a retry dialog while offline. The fetched list goes to a private RecyclerView
 * adapter, which uses that same list object from then on. Each row's delete button asks for
 * confirmation, calls the delete endpoint and, on success, removes the entry from that list and
 * notifies the adapter. Failures are shown through showError, and layoutLoading covers the screen
 * while a delete request is running.
 */
package in.renraren.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renraren.app.models.GeneralResponse;
import in.renraren.app.models.SavedLocationsResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.Preferences;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressBookActivity extends AppCompatActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then, so nothing
     * may touch them before that call.
     */
    @BindView(R.id.progressBarAddressBook)
    ProgressBar progressBarAddressBook;
    @BindView(R.id.addressBookRecyclerView)
    RecyclerView addressBookRecyclerView;
    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        ButterKnife.bind(this);
        // The first fetch runs only when a connection is reported; otherwise the retry dialog is
        // the only way to start it.
        if (Internet.isConnected(getApplicationContext())) {
            getSavedLocations();
        } else {
            NoInternetDialog dialog = new NoInternetDialog();
            dialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog alertDialog) {
                    // The dialog is dismissed only once a connection exists, so a retry while
                    // still offline leaves it open for another attempt.
                    if (Internet.isConnected(getApplicationContext())) {
                        alertDialog.dismiss();
                        getSavedLocations();
                    }
                }
            });
            dialog.show(this);
        }
    }

    /**
     * Requests the address list for the user id kept in the "id" preference. The call is
     * asynchronous, and the progress bar is hidden in both callbacks so it never stays spinning.
     */
    private void getSavedLocations() {
        ApiClient.getClient().create(ApiService.class).getSavedLocations(Preferences.getStringPreference(getApplicationContext(),
                "id")).enqueue(new Callback<SavedLocationsResponse>() {
            @Override
            public void onResponse(Call<SavedLocationsResponse> call, Response<SavedLocationsResponse> response) {
                progressBarAddressBook.setVisibility(View.GONE);
                SavedLocationsResponse data = response.body();
                // An adapter is attached only for a non-empty list, so a null body, a null list or
                // zero addresses all leave an empty screen with no message.
                if (data != null && data.getSavedAddresses() != null && data.getSavedAddresses().size() > 0) {
                    addressBookRecyclerView.setAdapter(new AddressBookAdapter(data.getSavedAddresses()));
                }
            }

            @Override
            public void onFailure(Call<SavedLocationsResponse> call, Throwable t) {
                // A network failure only hides the spinner; the user sees an empty list with no
                // error dialog.
                progressBarAddressBook.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds the list from the response by reference, not a copy, and removes entries from it
     * directly when a delete succeeds.
     */
    private class AddressBookAdapter extends RecyclerView.Adapter<AddressBookAdapter.AddressBookViewHolder> {
        private final List<SavedLocationsResponse.SavedAddress> savedAddresses;

        /**
         * Caches the row's child views once per inflated row, so binding does not repeat the
         * findViewById lookups.
         */
        class AddressBookViewHolder extends RecyclerView.ViewHolder {

            final View viewCurrentAddressIndicator;
            final ImageView imageAddressType;
            final TextView textAddressType;
            final TextView textAddress;
            final ImageView imageDelete;

            AddressBookViewHolder(View itemView) {
                super(itemView);
                viewCurrentAddressIndicator = itemView.findViewById(R.id.currentAddressIndicator);
                imageAddressType = itemView.findViewById(R.id.imageAddressType);
                textAddressType = itemView.findViewById(R.id.textAddressType);
                textAddress = itemView.findViewById(R.id.textAddress);
                imageDelete = itemView.findViewById(R.id.imageDelete);
            }
        }

        AddressBookAdapter(List<SavedLocationsResponse.SavedAddress> savedAddresses) {
            this.savedAddresses = savedAddresses;
        }

        /**
         * attachToRoot is false because RecyclerView itself adds the row to its parent.
         */
        @Override
        public AddressBookViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AddressBookViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.layout_address_book_item_container, viewGroup, false));
        }

        /**
         * Each field is read at getAdapterPosition() rather than the passed index i. An
         * isDeliveryAddress of "1" marks the default delivery address and gives its indicator the
         * selected colour; null or any other value gets the divider colour.
         */
        @Override
        public void onBindViewHolder(AddressBookViewHolder addressBookViewHolder, int i) {
            if (savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getIsDeliveryAddress() != null &&
                    savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getIsDeliveryAddress().equals("1")) {
                addressBookViewHolder.viewCurrentAddressIndicator.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.colorAddressSelected));
            } else {
                addressBookViewHolder.viewCurrentAddressIndicator.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.colorAddressBookDivider));
            }
            // "Office" and "Home" each get their own icon, tint and label taken from the type. Any
            // other non-null type gets the generic icon and the other_address string. When the
            // type is null, this block sets nothing.
            if (savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getType() != null) {
                if (savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getType().equals("Office")) {
                    addressBookViewHolder.imageAddressType.setImageResource(R.drawable.ic_office_address);
                    addressBookViewHolder.imageAddressType.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                            R.color.colorGreen), PorterDuff.Mode.SRC_IN);
                    addressBookViewHolder.textAddressType.setText(savedAddresses.get(addressBookViewHolder.getAdapterPosition())
                            .getType());
                } else if (savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getType().equals("Home")) {
                    addressBookViewHolder.imageAddressType.setImageResource(R.drawable.ic_home_address);
                    addressBookViewHolder.imageAddressType.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                            R.color.colorTextHighlighted), PorterDuff.Mode.SRC_IN);
                    addressBookViewHolder.textAddressType.setText(savedAddresses.get(addressBookViewHolder.getAdapterPosition())
                            .getType());
                } else {
                    addressBookViewHolder.imageAddressType.setImageResource(R.drawable.ic_other_address);
                    addressBookViewHolder.imageAddressType.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                            R.color.colorOtherAddress), PorterDuff.Mode.SRC_IN);
                    addressBookViewHolder.textAddressType.setText(getResources().getString(R.string.other_address));
                }
            }
            // Both house/flat number and address must be non-null to build the text. For Office,
            // Home or no type with house "12B" and address "Main Road", this gives "12B, Main
            // Road". Any other type puts the type on its own first line, for example "Gym\n12B,
            // Main Road".
            if (savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getHouseFlatNumber() != null &&
                    savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getAddress() != null) {
                if (savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getType() == null ||
                        savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getType().equals("Office") ||
                        savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getType().equals("Home")) {
                    addressBookViewHolder.textAddress.setText(String.format("%s, %s", savedAddresses.get(addressBookViewHolder.getAdapterPosition())
                            .getHouseFlatNumber(), savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getAddress()));
                } else {
                    addressBookViewHolder.textAddress.setText(String.format("%s\n%s, %s", savedAddresses.get(addressBookViewHolder.getAdapterPosition())
                                    .getType(), savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getHouseFlatNumber(),
                            savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getAddress()));
                }
            } else {
                // When either part of the address is missing, a fixed placeholder is shown instead
                // of a partial address.
                addressBookViewHolder.textAddress.setText("N/A");
            }
            // A new listener is set on every bind, so the row's position and data are read when
            // the button is clicked, not when the row was bound.
            addressBookViewHolder.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The constant is written first in the comparison, so a null flag counts as
                    // "not default" instead of throwing.
                    if ("1".equals(savedAddresses.get(addressBookViewHolder.getAdapterPosition()).getIsDeliveryAddress())) {
                        Toast.makeText(AddressBookActivity.this, "Default delivery address cannot be deleted",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddressBookActivity.this);
                        builder.setTitle("ALERT!");
                        builder.setMessage("Are you sure you want to delete this address?");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Connectivity is checked again after the user confirms, because
                                // it may have changed since the screen loaded.
                                if (Internet.isConnected(getApplicationContext())) {
                                    layoutLoading.setVisibility(View.VISIBLE);
                                    // The id sent is that of the row at the holder's current
                                    // position when YES is pressed.
                                    ApiClient.getClient().create(ApiService.class).deleteAddress(savedAddresses
                                            .get(addressBookViewHolder.getAdapterPosition()).getId())
                                            .enqueue(new Callback<GeneralResponse>() {
                                                @Override
                                                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                                    layoutLoading.setVisibility(View.GONE);
                                                    GeneralResponse data = response.body();
                                                    if (data != null) {
                                                        if (data.isSuccess()) {
                                                            // The entry is removed from the backing list first,
                                                            // then the removal is reported, then the rows from
                                                            // that position on are rebound so their positions
                                                            // shift. Example: with 3 addresses, deleting index 0
                                                            // leaves 2, then notifyItemRemoved(0) and
                                                            // notifyItemRangeChanged(0, 2) are called. The holder
                                                            // loses its adapter position once the removal is
                                                            // notified, so the position is kept first.
                                                            int removedPosition = addressBookViewHolder.getAdapterPosition();
                                                            savedAddresses.remove(removedPosition);
                                                            notifyItemRemoved(removedPosition);
                                                            notifyItemRangeChanged(removedPosition, savedAddresses.size());
                                                            Toast.makeText(AddressBookActivity.this, "Address deleted successfully", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            // A body that reports failure gets a specific
                                                            // message, and a missing body gets a generic server
                                                            // error.
                                                            showError("Unable to delete address");
                                                        }
                                                    } else {
                                                        showError("The server encountered an error");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                                    // The loading overlay is hidden before the error
                                                    // dialog, so the dialog is never covered by it.
                                                    layoutLoading.setVisibility(View.GONE);
                                                    showError("The server encountered an error");
                                                }
                                            });
                                } else {
                                    // If the device is offline after confirming, the retry handler
                                    // clicks the same delete button again, which runs the whole
                                    // flow again, including the confirmation dialog.
                                    NoInternetDialog dialog = new NoInternetDialog();
                                    dialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                                        @Override
                                        public void onRetry(Dialog alertDialog) {
                                            if (Internet.isConnected(getApplicationContext())) {
                                                alertDialog.dismiss();
                                                addressBookViewHolder.imageDelete.performClick();
                                            }
                                        }
                                    });
                                    dialog.show(AddressBookActivity.this);
                                }
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns the live size of the shared list, so the count drops after each successful
            // delete.
            return savedAddresses.size();
        }
    }

    /**
     * Shows a modal error dialog with a single OK button that only closes it. The delete callbacks
     * use it for every failure path.
     */
    private void showError(String message) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ERROR!");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The toolbar back arrow behaves exactly like the system back action.
     */
    @OnClick(R.id.image_back)
    void onBackClick() {
        onBackPressed();
    }
}
