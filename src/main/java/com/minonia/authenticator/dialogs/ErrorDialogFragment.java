/*
 * Shows an error message in an untitled, full-width alert dialog with a single OK button.
 * newInstance stores the message under the "errorDialogMsg" argument key, and onCreateDialog reads
 * it back and renders it as HTML. Pressing OK notifies the DismissListener, if the host set one
 * with setListener, before the dialog is cancelled. Without a listener, OK only closes the dialog.
 */
package com.minonia.authenticator.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class ErrorDialogFragment extends DialogFragment
{
    public interface DismissListener
    {
        void onConfirmed();
    }

    private DismissListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Bundle args = getArguments();

        AlertDialog dialog = buildDialog();
        // The message is parsed as legacy-mode HTML, so markup in it is rendered rather than shown
        // as text.
        dialog.setMessage(Html.fromHtml(args.getString("errorDialogMsg"), Html.FROM_HTML_MODE_LEGACY));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                if(null != listener)
                {
                    listener.onConfirmed();
                }
                // The listener runs before cancel(), so it is told about the confirmation even
                // though the dialog then closes.
                dialogInterface.cancel();
            }
        });

        return dialog;
    }

    public static ErrorDialogFragment newInstance(String errorMessage)
    {
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("errorDialogMsg", errorMessage);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setListener(DismissListener listener)
    {
        this.listener = listener;
    }

    private AlertDialog buildDialog()
    {
        // Theme resource 0 makes the builder fall back to the activity's default alert dialog
        // theme.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), 0).create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        if (window != null)
        {
            // The dialog fills the screen width, is as tall as its content and is centred.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            window.setGravity(Gravity.CENTER);
        }

        return dialog;
    }
}
