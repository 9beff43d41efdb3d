/*
 * Wraps an already-built Dialog in a DialogFragment so a FragmentManager can show it and forward
 * cancel events to an optional listener. newInstance stores the dialog and listener in fields, and
 * onCreateDialog and onCancel read them back later.
 */
package app.availability;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public class ErrorDialogFragment extends DialogFragment {
    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        // A null dialog fails here, before any fragment state is set.
        Dialog theDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // Clears any cancel and dismiss listeners the dialog already carries before the fragment
        // takes it over.
        theDialog.setOnCancelListener(null);
        theDialog.setOnDismissListener(null);
        fragment.dialog = theDialog;
        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = this.dialog;
        // After the system recreates the fragment, this field is null because nothing saves it in
        // the Bundle; turning off showsDialog lets the fragment show without a dialog.
        if (dialog == null) {
            setShowsDialog(false);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // With no listener given, a cancel is simply ignored.
        DialogInterface.OnCancelListener listener = this.cancelListener;
        if (listener != null) {
            listener.onCancel(dialogInterface);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
