/*
 * A DialogFragment that shows an alert with a title, a message and an OK button that only closes
 * it. newInstance puts both strings into the arguments, so they survive the fragment being
 * recreated.
 */
package widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Tells why a choice can't be made, with an OK button. */
public class IncapableDialog extends DialogFragment {

    public static IncapableDialog newInstance(String title, String message) {
        IncapableDialog dialog = new IncapableDialog();
        Bundle args = new Bundle();
        args.putString("extra_title", title);
        args.putString("extra_message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The strings are read back under the same keys newInstance used; the positive button has
        // no listener, so OK just dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("extra_title"))
                .setMessage(requireArguments().getString("extra_message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
