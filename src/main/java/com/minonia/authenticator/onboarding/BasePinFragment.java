/*
 * Shared logic for screens where the user types a PIN into a chain of PinView fields. A subclass
 * inflates its layout, gives each field a unique id, calls initViews and registers a
 * PinActionListener. PinView callbacks are then routed by field id. Filling an earlier field
 * reports onPinFilled, and filling the last field calls validatePin. A key press in an already
 * empty later field reports onPinCleared, so the subclass can step back to the previous field.
 */
package com.minonia.authenticator.onboarding;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.minonia.authenticator.ui.customviews.PinView;
import com.minonia.id3.auth.id3.R;

public abstract class BasePinFragment extends BaseNavFragment implements PinView.PinListener {
    private View rootView;
    protected TextView titleView;
    protected int pinLength;
    private PinActionListener pinListener;
    private CoordinatorLayout snackbarAnchor;
    protected boolean loginRequired;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The required PIN length comes from an integer resource. Subclasses compare the entered
        // digit count against it.
        pinLength = getResources()
                .getInteger(R.integer.id3_app_pin_length);
    }
    
    /**
     * Must run before setTitle, showSnackbar or any key event, because those use the root, title
     * and snackbar anchor views stored here.
     */
    protected void initViews(View rootView, EditText initialFocusView) {
        this.rootView = rootView;
        snackbarAnchor = (CoordinatorLayout) rootView.findViewById(R.id.snackbar_anchor);
        titleView = rootView.findViewById(R.id.app_secret_title_textview);
        // loginRequired keeps its false default when getArguments() returns null.
        if (getArguments() != null) {
            loginRequired = getArguments().getBoolean("app_secret_argument_login_required");
        }
        getNavActivity().showKeyboardFor(initialFocusView);
    }
    
    protected void setTitle(String title) {
        titleView.setText(title);
    }
    
    @Override
    public void onPinEntered(int id) {
        // The ids are the ones subclasses assign with setId. Ids not listed here are ignored.
        switch (id) {
            case R.id.app_secret_change_pin_enter_old_pin_view:
            case R.id.app_secret_change_pin_enter_new_pin_view:
            case R.id.app_secret_set_pin_enter_pin_view:
                // pinListener is null until setPinActionListener runs, so it must be set before
                // the user can fill a field.
                pinListener.onPinFilled(id);
                break;
            case R.id.app_secret_set_pin_confirm_pin_view:
            case R.id.app_secret_change_pin_confirm_new_pin_view:
            case R.id.app_secret_validate_pin_enter_pin_view:
                validatePin();
                break;
        }
    }
    
    @Override
    public void onPinKeyEvent(KeyEvent event, int id) {
        // Only fields that have a field before them are listed. A key press in a first field never
        // steps back.
        switch (id) {
            case R.id.app_secret_change_pin_enter_new_pin_view:
            case R.id.app_secret_change_pin_confirm_new_pin_view:
            case R.id.app_secret_set_pin_confirm_pin_view:
                PinView pv = rootView.findViewById(id);
                // Acts only when the field is already empty. For example, backspace in an empty
                // confirm field moves focus back, while backspace in a field holding "12" just
                // edits it.
                if (pv != null && pv.getText()
                        .length() == 0) {
                    pinListener.onPinCleared(id);
                }
        }
    }
    
    protected void setPinActionListener(PinActionListener pinListener) {
        this.pinListener = pinListener;
    }
    
    protected abstract void validatePin();
    
    protected void setHintText(View root, String hint) {
        ((TextView) root.findViewById(R.id.app_secret_pin_box_hint_text)).setText(hint);
    }
    
    protected void showSnackbar(String message, String actionText) {
        getNavActivity().showSnackbar(snackbarAnchor, message, actionText);
    }
    
    protected void constrainBelow(View view, int resource, int anchor) {
        // A negative anchor, such as View.NO_ID (-1) from a root with no id, leaves the layout
        // unchanged.
        if (anchor < 0)
            return;
        // The view's parent must be a ConstraintLayout, or this cast throws.
        ConstraintLayout parent = (ConstraintLayout) view.getParent();
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the parent's current constraints, so only the top connection below
        // changes.
        constraintSet.clone(parent);
        // 3 is the top side of both views
        constraintSet.connect(view.getId(), ConstraintSet.TOP, anchor, ConstraintSet.TOP,
                (int) getResources().getDimension(resource));
        constraintSet.applyTo(parent);
        parent.invalidate();
    }
    
    protected void clearPin(PinView pinView) {
        // Steps back one position: the field, full when a later one is emptied, loses its last
        // digit.
        pinView.activate();
        Editable editable = pinView.getText();
        int len = editable.length();
        // Assumes the field is not empty. With six digits, len is 6 and index 5 is removed.
        editable.delete(len - 1, len);
    }
    
    /**
     * Lets the base class hand field-level events back to the concrete screen.
     */
    protected interface PinActionListener {
        void onPinFilled(int id);
        void onPinCleared(int id);
    }

    @Override
    public boolean isSecureScreen() {
        // Default for PIN screens. Subclasses override this to mark their screen as secure.
        return false;
    }
}
