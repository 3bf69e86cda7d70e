package in.renraren.app.utilities;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Explains why a permission is needed before the system asks for it: an icon, the reason and
 * "Proceed", which closes the dialog and lets the listener request the permission.
 */
public class PermissionDialog {

    public interface OnProceedListener {
        void onProceed();
    }

    private OnProceedListener onProceedListener;

    public void setOnProceedListener(OnProceedListener onProceedListener) {
        this.onProceedListener = onProceedListener;
    }

    public void show(Activity activity, String message, @DrawableRes int icon) {
        new AlertDialog.Builder(activity)
                .setIcon(icon)
                .setTitle("PERMISSION REQUIRED")
                .setMessage(message)
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onProceedListener.onProceed();
                    }
                })
                .create()
                .show();
    }
}
