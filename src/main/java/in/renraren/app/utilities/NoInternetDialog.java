package in.renraren.app.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user there is no connection. "Try again" does not close the dialog: the listener
 * dismisses it once the connection is back.
 */
public class NoInternetDialog {

    public interface OnTryAgainListener {
        void onRetry(Dialog dialog);
    }

    private OnTryAgainListener onTryAgainListener;
    private boolean cancelable = true;

    public void setOnTryAgainListener(OnTryAgainListener onTryAgainListener) {
        this.onTryAgainListener = onTryAgainListener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("OFFLINE!")
                .setMessage("No internet connection")
                .setCancelable(cancelable)
                .setPositiveButton("Try again", null)
                .create();
        dialog.show();
        // Set after show, replacing the builder's handler, which would dismiss the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> onTryAgainListener.onRetry(dialog));
    }
}
