/*
 * Three-field change-PIN screen: old PIN, new PIN, then confirmation. Filling one field activates
 * the next. Filling the confirmation field triggers validatePin, which checks only the old PIN's
 * length and asks the view model to check it. The view model's boolean result, observed only while
 * resumed, decides the next step. True leads to validateNewPin, which stores the new PIN and
 * attaches the dashboard. False clears every field and shows an error. Backspace in an empty later
 * field removes the last digit of the field before it.
 */
package com.minonia.authenticator.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.minonia.authenticator.viewmodel.PassCodeViewModel;
import com.minonia.authenticator.ui.activity.UserDashboardActivity;
import com.minonia.authenticator.ui.customviews.PinView;
import com.minonia.id3.auth.id3.R;

import java.util.Arrays;

public class ChangePinFragment extends BasePinFragment implements BasePinFragment.PinActionListener{
    private PassCodeViewModel viewModel;
    private PinView oldPinView,
            newPinView, confirmPinView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, unlike the activity-scoped model in SetPinFragment.
        viewModel = ViewModelProviders.of(this)
                .get(PassCodeViewModel.class);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_app_secret, container, false);
        // All three holders include the same PinView layout. Each field is therefore looked up
        // inside its own holder and then given a distinct id below, which BasePinFragment switches
        // on.
        View oldPinHolderView = view.findViewById(R.id.app_secret_enter_old_pin_view);
        oldPinView = oldPinHolderView.findViewById(R.id.app_secret_pin_view);
        
        View newPinHolderView = view.findViewById(R.id.app_secret_enter_new_pin_view);
        newPinView = newPinHolderView.findViewById(R.id.app_secret_pin_view);
    
        View confirmPinHolderView = view.findViewById(R.id.app_secret_confirm_new_pin_view);
        confirmPinView = confirmPinHolderView.findViewById(R.id.app_secret_pin_view);
        
        // Only the old-PIN field starts active. The other two are enabled step by step through
        // onPinFilled.
        oldPinView.activate();
        oldPinView.setId(R.id.app_secret_change_pin_enter_old_pin_view);
        newPinView.setId(R.id.app_secret_change_pin_enter_new_pin_view);
        confirmPinView.setId(R.id.app_secret_change_pin_confirm_new_pin_view);
        
        oldPinView.setPinListener(this);
        newPinView.setPinListener(this);
        confirmPinView.setPinListener(this);
        confirmPinView.setLastPin(true);
        
        setHintText(oldPinHolderView, getString(R.string.app_secret_enter_old_pin_hint));
        setHintText(newPinHolderView, getString(R.string.app_secret_enter_new_pin_hint));
        setHintText(confirmPinHolderView, getString(R.string.app_secret_confirm_new_pin_hint));
        // Also opens the keyboard on the old-PIN field.
        initViews(view, oldPinView);
        // Routes onPinFilled and onPinCleared from the base class back to this screen.
        setPinActionListener(this);
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The result callback is registered here and the result is detached in onPause(). Results
        // therefore reach this fragment only between those two calls.
        observeOldPinResult();
        // Passes this fragment's view model to the host dashboard activity.
        getDashboardActivity().observeSaveSuccess(viewModel);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        getDashboardActivity().hideKeyboard();
        viewModel.getPassCodeChangeResult().removeObservers(this);
    }
    
    @Override
    protected void validatePin() {
        char[] oldPin = oldPinView.getText().toString().toCharArray();
        // Only the length is checked locally. Whether the PIN is correct arrives later through the
        // change result. With a PIN length of 4, entering "123" resets all fields at once.
        if(oldPin.length == pinLength) {
            viewModel.changePassCode(oldPin);
        }else {
            showError(R.string.app_secret_validation_failed_message);
        }
    }
    
    /**
     * Clears all three fields and puts focus back on the old-PIN field, so the user restarts from
     * the beginning.
     */
    private void showError(int message) {
        oldPinView.activate();
        newPinView.deactivate();
        confirmPinView.deactivate();
        oldPinView.setText("");
        newPinView.setText("");
        confirmPinView.setText("");
        showSnackbar(getString(message), null);
    }
    
    private UserDashboardActivity getDashboardActivity() {
        return (UserDashboardActivity) getActivity();
    }
    
    private void observeOldPinResult() {
        viewModel.getPassCodeChangeResult()
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        // True means the old PIN was accepted. Only then are the new and
                        // confirmation fields compared.
                        if(aBoolean)
                            validateNewPin();
                        else
                            showError(R.string.app_secret_old_pin_validation_failed_message);
                    }
                });
    }
    private void validateNewPin() {
        char[] newPin = newPinView.getText().toString().toCharArray();
        char[] confirmPin = confirmPinView.getText().toString().toCharArray();
        // The new PIN must be full length and identical to the confirmation. For example, "1234"
        // against "1243" fails and goes to the else branch.
        if(newPin.length == pinLength && Arrays.equals(newPin, confirmPin)) {
            // The confirmation array is stored. It equals newPin at this point.
            viewModel.setPassCode(confirmPin);
            getDashboardActivity().hideKeyboard();
            attachActivity(getDashboardActivity());
        }else {
            // The old PIN is kept. Only the two new-PIN fields are cleared, and the user re-enters
            // from the new-PIN field.
            newPinView.setText("");
            confirmPinView.setText("");
            newPinView.activate();
            confirmPinView.deactivate();
            showSnackbar(getString(R.string.app_secret_criteria_mismatch_message), null);
        }
    }
    
    @Override
    public void onPinFilled(int id) {
        // The confirmation field never reaches here, because BasePinFragment sends it to
        // validatePin instead.
        switch (id) {
            case R.id.app_secret_change_pin_enter_old_pin_view:
                newPinView.activate();
                break;
            case  R.id.app_secret_change_pin_enter_new_pin_view:
                confirmPinView.activate();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onPinCleared(int id) {
        switch (id) {
            // An empty new-PIN field steps back by removing the last old-PIN digit. An empty
            // confirmation field removes the last new-PIN digit.
            case R.id.app_secret_change_pin_enter_new_pin_view:
                clearPin(oldPinView);
                newPinView.deactivate();
                break;
            case R.id.app_secret_change_pin_confirm_new_pin_view:
                clearPin(newPinView);
                confirmPinView.deactivate();
        }
    }

    @Override
    public boolean isSecureScreen() {
        // Marks the change-PIN screen as secure.
        return true;
    }
}
