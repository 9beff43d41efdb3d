/*
 * Two-field set-PIN screen, used both during onboarding and from the dashboard. Filling the first
 * field activates the confirmation field, and filling the confirmation field runs validatePin. A
 * full-length match stores the PIN in the activity-scoped view model and then continues based on
 * the host and arguments. A dashboard host is attached. Otherwise, WelcomeFragment is shown when
 * login is required, or the dashboard activity is launched. A mismatch clears both fields and
 * shows a snackbar.
 */
package com.minonia.authenticator.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.minonia.authenticator.viewmodel.PassCodeViewModel;
import com.minonia.authenticator.ui.activity.UserDashboardActivity;
import com.minonia.authenticator.ui.customviews.PinView;
import com.minonia.id3.auth.id3.R;

import java.util.Arrays;

public class SetPinFragment extends BasePinFragment implements BasePinFragment.PinActionListener {
    private PinView enterPinView, confirmPinView;
    private TextView instructionText;
    private PassCodeViewModel viewModel;

    /*
      Keep track of whether <code>SetPinFragment</code> is currently
      running in UserDashboardActivity
     */
    private boolean fromDashboard = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so other fragments in the same activity receive the same
        // PassCodeViewModel instance.
        viewModel = ViewModelProviders.of(getNavActivity())
                .get(PassCodeViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        FragmentActivity activity = getActivity();
        // The host is compared by simple class name. When activity is null or isAdded() is false,
        // fromDashboard stays false and the onboarding path is used.
        if (null != activity && isAdded()) {
            fromDashboard = activity.getClass().getSimpleName().equals(UserDashboardActivity.class.getSimpleName());
        }
        view = inflater.inflate(R.layout.fragment_set_app_secret, container, false);
        View enterPinHolderView = view.findViewById(R.id.app_secret_enter_pin_view);
        enterPinView = enterPinHolderView.findViewById(R.id.app_secret_pin_view);

        View confirmPinHolderView = view.findViewById(R.id.app_secret_confirm_pin_view);
        confirmPinView = confirmPinHolderView.findViewById(R.id.app_secret_pin_view);

        instructionText = view.findViewById(R.id.app_secret_instruction_textview);

        enterPinView.activate();

        // Distinct ids let BasePinFragment tell the enter field from the confirmation field, since
        // both were found by the same layout id.
        enterPinView.setId(R.id.app_secret_set_pin_enter_pin_view);
        confirmPinView.setId(R.id.app_secret_set_pin_confirm_pin_view);

        enterPinView.setPinListener(this);
        confirmPinView.setPinListener(this);

        confirmPinView.setLastPin(true);

        setHintText(enterPinHolderView, getString(R.string.app_secret_enter_hint));
        setHintText(confirmPinHolderView, getString(R.string.app_secret_confirm_hint));
        // The instruction text shows the required digit count taken from pinLength.
        instructionText.setText(getString(R.string.app_secret_instruction_text, pinLength));

        initViews(view, enterPinView);
        setPinActionListener(this);

        // The title is hidden on the dashboard, so this branch follows fromDashboard.
        titleView.setVisibility(fromDashboard ? View.GONE : View.VISIBLE);
        if (titleView.getVisibility() == View.VISIBLE) {
            setTitle(getString(R.string.app_secret_title_set_pin));
        } else {
            // Moves the instruction text to the root's top, using the adjusted margin. If the root
            // has no id, constrainBelow receives -1 and changes nothing.
            constrainBelow(instructionText,
                    R.dimen.app_secret_instruction_text_margin_top_adjusted, view.getId());
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        getNavActivity().hideKeyboard();
    }

    @Override
    protected void validatePin() {
        char[] enterPin = enterPinView.getText().toString().toCharArray();
        char[] confirmPin = confirmPinView.getText().toString().toCharArray();
        // Both fields must hold exactly pinLength digits and match. With a length of 4, "1234" and
        // "1234" pass, while "1234" and "4321" fail.
        if (enterPin.length == pinLength && Arrays.equals(enterPin, confirmPin)) {
            viewModel.setPassCode(confirmPin);
            getNavActivity().hideKeyboard();
            if (fromDashboard) {
                attachActivity(getNavActivity());
            } else {
                // loginRequired was read from the fragment arguments in initViews. It is false
                // when there were none.
                navigateTo(loginRequired ? WelcomeFragment.class
                        : UserDashboardActivity.class);
                // The current activity is finished only when the dashboard activity is launched.
                // WelcomeFragment is shown inside the same activity, which must stay open.
                if (!loginRequired) getNavActivity().finish();
            }
        } else {
            // Both fields are cleared and focus returns to the first one.
            enterPinView.setText("");
            confirmPinView.setText("");
            enterPinView.activate();
            confirmPinView.deactivate();
            showSnackbar(getString(R.string.app_secret_criteria_mismatch_message), null);
        }
    }

    @Override
    public void onPinFilled(int id) {
        // The confirmation field is not handled here, because the base class routes it to
        // validatePin.
        if (id == enterPinView.getId()) {
            confirmPinView.activate();
        }
    }

    @Override
    public void onPinCleared(int id) {
        // Only the confirmation field reports a clear on this screen. Stepping back therefore
        // always removes the last digit of the enter field.
        clearPin(enterPinView);
        confirmPinView.deactivate();
    }

    @Override
    public boolean isSecureScreen() {
        // Marks the set-PIN screen as secure.
        return true;
    }
}
