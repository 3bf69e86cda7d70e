package in.renraren.app.utilities;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the notice the server sends about ordering (for example that orders are not taken right
 * now). Its one button closes the dialog and calls the action listener.
 */
public class OrderingStatusDialog {

    public interface ActionListener {
        void onAction();
    }

    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void show(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("NOTICE")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (actionListener != null) {
                            actionListener.onAction();
                        }
                    }
                })
                .show();
    }
}
