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

import androidx.lifecycle.p;
import androidx.lifecycle.v;

import com.androidadvance.topsnackbar.TSnackbar;
import com.minonia.authenticator.app.Id3App;
import com.minonia.authenticator.dialogs.ErrorDialogFragment;
import com.minonia.authenticator.viewmodel.TotpViewModel;
import com.minonia.authenticator.ui.activity.UserDashboardActivity;
import com.minonia.authenticator.ui.customviews.OtpProgressView;
import com.minonia.id3.auth.id3.R;

/**
 * Shows the current TOTP with a progress animation. Tapping the code copies it to the clipboard.
 */
public class OtpFragment extends BaseNavFragment
        implements OtpProgressView.OtpTapListener, OtpProgressView.OtpTextFormatter {
    private TotpViewModel viewModel;
    private OtpProgressView otpView;
    /**
     * Guards the one-time drift sync. It is set by the first OTP received and overwritten by any
     * non-null isDriftSynced() value.
     */
    private boolean progressStarted;

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        viewModel = v.b(this).a(TotpViewModel.class);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passcode, container, false);
        otpView = (OtpProgressView) view.findViewById(R.id.otpProgressView);
        otpView.setOtpTapListener(this);
        otpView.setOtpTextFormatter(this);
        return view;
    }

    private void copyToClipboard(String otp) {
        ClipboardManager cm = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("Copied OTP", otp);
        // Without a clipboard service, nothing is copied and no snackbar is shown.
        if(cm != null) {
            cm.setPrimaryClip(cd);
            showCopiedSnackbar();
        }
    }

    private void showCopiedSnackbar() {
        TSnackbar snackbar = TSnackbar.a(getHostActivity().getContentSnackbarAnchor(), d(R.string.passcode_snackbar_hint),
                -1);
        View snackbarView = snackbar.a();
        snackbarView.setBackgroundColor(u().getColor(R.color.id3_grey_light2));
        ((TextView)snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        snackbar.c();
    }

    private void observeFlag() {
        viewModel.isDriftSynced()
                .a(this, new p<Boolean>() {
                    @Override
                    public void a(Boolean aBoolean) {
                        // Null emissions are ignored, so progressStarted keeps its previous value.
                        if(aBoolean != null)
                            progressStarted = aBoolean;
                    }
                });

    }
    private void observeInfoDialog() {
        viewModel.getErrorMessage()
                .a(this, new p<String>() {

                    @Override
                    public void a(String str) {
                        // Null or empty messages show nothing. Confirming the dialog exits the
                        // app.
                        if(!TextUtils.isEmpty(str)) {
                            ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(str);
                            dialog.setListener(new ErrorDialogFragment.DismissListener() {
                                @Override
                                public void onConfirmed() {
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
                .a(this, new p<String>() {
                    @Override
                    public void a(String aString) {
                        otpView.setOTPText(aString);
                        // Restarts the animation for every new code, using the view model's
                        // current angle and remaining time.
                        otpView.startAnimation(viewModel.getProgressAngle(), viewModel.getRemainingMillis());
                        // Only the first code received requests syncOtpDrift(). Later codes skip
                        // it while progressStarted stays true.
                        if(!progressStarted) {
                            progressStarted = true;
                            viewModel.syncOtpDrift();
                        }

                    }
                });
    }
    
    @Override
    public void R() {
        super.R();
        // These registrations are undone in S(), which also cancels TOTP updates through
        // cancelTotp().
        observeOtp();
        observeFlag();
        observeInfoDialog();
        viewModel.fetchTotp();
    }
    
    @Override
    public void S() {
        super.S();
        viewModel.cancelTotp();
        viewModel.getTotp()
                .a(this);
        viewModel.isDriftSynced()
                .a(this);
    }
    
    protected UserDashboardActivity getHostActivity() {
        return (UserDashboardActivity) d();
    }
    
    @Override
    public void onTap(String otp) {
        copyToClipboard(otp);
    }

    /* Inserts a space after the first four digits */
    @Override
    public String format(String otp) {
        // "123456" becomes "1234 56" and "12345678" becomes "1234 5678". A string without five
        // consecutive digits is returned unchanged.
        return otp.replaceFirst("(\\d{4})(\\d+)", "$1 $2");
    }

    @Override
    public boolean isSecureScreen() {
        return false;
    }
}
