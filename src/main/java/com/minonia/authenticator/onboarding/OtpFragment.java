/*
 * Shows the current TOTP code in an OtpProgressView with a countdown animation. While resumed, it
 * observes three view-model streams and starts fetching codes: the code text, a drift-sync flag
 * and an error message. onPause cancels fetching and removes all three observers. The first code,
 * or the first one after the flag reports false, asks the view model to sync drift. Tapping the
 * code copies it to the clipboard. A non-empty error opens a dialog that exits the app when
 * confirmed.
 */
package com.minonia.authenticator.onboarding;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.androidadvance.topsnackbar.TSnackbar;
import com.minonia.authenticator.app.Id3App;
import com.minonia.authenticator.dialogs.ErrorDialogFragment;
import com.minonia.authenticator.viewmodel.TotpViewModel;
import com.minonia.authenticator.ui.activity.UserDashboardActivity;
import com.minonia.authenticator.ui.customviews.OtpProgressView;
import com.minonia.id3.auth.id3.R;

public class OtpFragment extends BaseNavFragment
        implements OtpProgressView.OtpTapListener, OtpProgressView.OtpTextFormatter {
    private TotpViewModel viewModel;
    private OtpProgressView otpView;
    private boolean progressStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so it lives as long as the fragment does.
        viewModel = ViewModelProviders.of(this).get(TotpViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passcode, container, false);
        otpView = (OtpProgressView) view.findViewById(R.id.otpProgressView);
        // The fragment supplies both the tap handling and the text formatting for the code view.
        otpView.setOtpTapListener(this);
        otpView.setOtpTextFormatter(this);
        return view;
    }

    private void copyToClipboard(String otp) {
        // Requires the host to be a UserDashboardActivity, or the cast in getHostActivity throws.
        ClipboardManager cm = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("Copied OTP", otp);
        // Without a clipboard service, nothing is copied and no snackbar appears.
        if(cm != null) {
            cm.setPrimaryClip(cd);
            showCopiedSnackbar();
        }
    }

    private void showCopiedSnackbar() {
        TSnackbar snackbar = TSnackbar.make(getHostActivity().getContentSnackbarAnchor(), getString(R.string.passcode_snackbar_hint),
                -1);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.id3_grey_light2));
        ((TextView)snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        snackbar.show();
    }

    private void observeFlag() {
        viewModel.isDriftSynced()
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        // A null value leaves progressStarted unchanged. A false value lets the
                        // next code request a drift sync again.
                        if(aBoolean != null)
                            progressStarted = aBoolean;
                    }
                });

    }
    private void observeInfoDialog() {
        viewModel.getErrorMessage()
                .observe(this, new Observer<String>() {

                    @Override
                    public void onChanged(String str) {
                        // Null or empty messages are ignored, so only a real error opens the
                        // dialog.
                        if(!TextUtils.isEmpty(str)) {
                            ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(str);
                            dialog.setListener(new ErrorDialogFragment.DismissListener() {
                                @Override
                                public void onConfirmed() {
                                    // Confirming the dialog exits the whole app, not just this
                                    // screen.
                                    Id3App.exitApp();
                                }
                            });
                            dialog.show(getHostActivity().getFragmentManager(), getHostActivity().tagFor(ErrorDialogFragment.class));
                        }
                    }
                });
    }
    private void observeOtp() {
        viewModel.getTotp()
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String aString) {
                        // Each new code replaces the text and restarts the animation from the view
                        // model's current angle and remaining time.
                        otpView.setOTPText(aString);
                        otpView.startAnimation(viewModel.getProgressAngle(), viewModel.getRemainingMillis());
                        // progressStarted is shared with the flag observer. Drift sync runs on the
                        // first code and then only after the flag has been reset to false.
                        if(!progressStarted) {
                            progressStarted = true;
                            viewModel.syncOtpDrift();
                        }

                    }
                });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // These registrations are undone in onPause(), which also cancels TOTP updates through
        // cancelTotp().
        observeOtp();
        observeFlag();
        observeInfoDialog();
        // Fetching starts only after all observers are registered.
        viewModel.fetchTotp();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Updates are cancelled before the observers are detached, so no further codes are
        // produced for this paused screen.
        viewModel.cancelTotp();
        viewModel.getTotp()
                .removeObservers(this);
        viewModel.isDriftSynced()
                .removeObservers(this);
        viewModel.getErrorMessage()
                .removeObservers(this);
    }
    
    protected UserDashboardActivity getHostActivity() {
        return (UserDashboardActivity) getActivity();
    }
    
    @Override
    public void onTap(String otp) {
        copyToClipboard(otp);
    }

    /* Inserts a space after the first four digits */
    @Override
    public String format(String otp) {
        // For example, "123456" becomes "1234 56". A code of four or fewer digits is returned
        // unchanged, because \d+ needs at least one digit after the first four.
        return otp.replaceFirst("(\\d{4})(\\d+)", "$1 $2");
    }

    @Override
    public boolean isSecureScreen() {
        // The OTP screen is not marked secure.
        return false;
    }
}
