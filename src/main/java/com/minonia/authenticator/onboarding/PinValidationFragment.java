/*
 * Asks the user to enter their PIN again and, if it matches, moves on to login or the dashboard.
 * validatePin sends a PIN to PassCodeViewModel only when it has exactly pinLength characters. The
 * result comes back through the view model's validation event. That event is observed from
 * onResume until onPause, with the host WelcomeActivity as lifecycle owner. Removing observers in
 * onPause stops a later resume from stacking a second observer on the same event.
 */
package com.minonia.authenticator.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.minonia.authenticator.ui.activity.UserDashboardActivity;
import com.minonia.authenticator.ui.activity.WelcomeActivity;
import com.minonia.authenticator.ui.customviews.PinView;
import com.minonia.authenticator.viewmodel.PassCodeViewModel;
import com.minonia.id3.auth.id3.R;

public class PinValidationFragment extends BasePinFragment
{
    private PassCodeViewModel viewModel;

    private PinView pinView;

    private WelcomeActivity getWelcomeActivity()
    {
        return (WelcomeActivity) getActivity();
    }

    private void observeValidation()
    {
        // The activity, not the fragment, is the owner, so the removal in onPause must use the
        // activity as well.
        viewModel.getValidationResultEvent().observe(getWelcomeActivity(), new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean validated)
            {
                if(validated)
                {
                    getWelcomeActivity().hideKeyboard();
                    // If login is still required, the user goes to WelcomeFragment inside this
                    // activity. Otherwise the dashboard activity starts and WelcomeActivity
                    // finishes, so back does not return here.
                    Class destination = (loginRequired) ? WelcomeFragment.class : UserDashboardActivity.class;
                    navigateTo(destination);
                    if(!loginRequired)
                    {
                        getWelcomeActivity().finish();
                    }
                }
                else
                {
                    // A failed check clears the entry so the user types a fresh PIN.
                    pinView.setText("");
                    showSnackbar(
                            getString(R.string.app_secret_validation_failed_message),
                            null);
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        observeValidation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getWelcomeActivity().hideKeyboard();
        viewModel.getValidationResultEvent().removeObservers(getWelcomeActivity());
        viewModel.getSecretEntryEvent().removeObservers(getWelcomeActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it is a separate instance from the one
        // SplashFragment gets.
        viewModel = ViewModelProviders.of(this).get(PassCodeViewModel.class);
    }

    @Override
    protected void validatePin()
    {
        char[] passcode = pinView.getText().toString().toCharArray();
        // An entry of the wrong length never reaches the view model. For example, 3 characters
        // with a pinLength of 4 takes the else branch and shows the same message as a failed
        // check.
        if (passcode.length == pinLength)
        {
            viewModel.validateSecret(passcode);
        }
        else
        {
            pinView.setText("");
            showSnackbar(getString(R.string.app_secret_validation_failed_message), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view =
                inflater.inflate(R.layout.fragment_validate_app_secret, container, false);
        final View pinViewContainer =
                view.findViewById(R.id.app_secret_validate_secret_pin_view);

        pinView = (PinView) pinViewContainer.findViewById(R.id.app_secret_pin_view);
        pinView.initialize();
        pinView.setId(R.id.app_secret_validate_pin_enter_pin_view);
        // This fragment receives the PinView's entry events.
        pinView.setPinListener(this);
        pinView.setActive(true);

        final String hint = getString(R.string.app_secret_validate_hint);
        setHintText(pinViewContainer, hint);

        initViews(view, pinView);

        return view;
    }
}
