/*
 * Shows a dialog with a single money field and reports the entered amount as a double, or a
 * cancellation, to a MoneyInputListener. OK parses the field text, while Cancel and any other
 * cancellation go through onCancel. onStart fills in an optional starting text and hint each time
 * the fragment starts.
 */
package nl.dorvibex.android.dliverydriver.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import nl.dorvibex.android.dliverydriver.R;

public class MoneyInputDialog extends DialogFragment {

    /**
     * Both are applied in onStart only when non-null and non-empty.
     */
    String initialText;
    String hint;

    public void setHint(String hint) {
        this.hint = hint;
    }

    public interface MoneyInputListener {
        void onMoneyEntered(double money);

        void onCancelled();
    }

    MoneyInputListener listener;

    public void setListener(MoneyInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The Cancel button and any other cancellation of the dialog end here, and a missing
        // listener is skipped.
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
            .setView(R.layout.dialog_money_input)
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        // An empty field, or one with only a decimal separator, is reported as 0.
                        // A comma is read as the decimal separator.
                        if (!((EditText)getDialog().findViewById(R.id.edit_text_money)).getText().toString().matches("[.,]?")) {
                            // For example 12,50 becomes 12.50 and is reported as 12.5.
                            listener.onMoneyEntered(Double.parseDouble(((EditText) getDialog().findViewById(R.id.edit_text_money)).getText().toString().replace(',', '.')));
                        } else {
                            listener.onMoneyEntered(0d);
                        }
                    } else {
                        // Without a listener the amount is dropped and only a warning is logged,
                        // though the dialog still closes.
                        Log.w("DliveryDriver", "onClick: onFinishedListener is null");
                    }
                }
            })
            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Cancelling rather than dismissing routes through onCancel, so the listener's
                    // onCancelled is called.
                    MoneyInputDialog.this.getDialog().cancel();
                }
            })
            .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start of the fragment, so the field is set back to initialText whenever
        // the dialog becomes visible again.
        if (initialText != null && !initialText.isEmpty()) {
            ((EditText) getDialog().findViewById(R.id.edit_text_money)).setText(initialText);
        }
        if (hint != null && !hint.isEmpty()) {
            ((EditText) getDialog().findViewById(R.id.edit_text_money)).setHint(hint);
        }

    }
}
