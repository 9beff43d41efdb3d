package com.minonia.authenticator.ui.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.minonia.id3.auth.id3.R;

/**
 * A numeric, hidden PIN entry of id3_app_pin_length digits. It tells its listener, by its view
 * id, when the entry reaches that length and of each key event. Only an active box can be typed in.
 */
public class PinView extends AppCompatEditText {

    public interface PinListener {
        void onPinEntered(int id);

        void onPinKeyEvent(KeyEvent event, int id);
    }

    private final int pinLength;
    private PinListener listener;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinLength = getResources().getInteger(R.integer.id3_app_pin_length);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && s.length() == pinLength) {
                    listener.onPinEntered(getId());
                }
            }
        });
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (listener != null) {
                    listener.onPinKeyEvent(event, getId());
                }
                return false;
            }
        });
        initialize();
    }

    public void setPinListener(PinListener listener) {
        this.listener = listener;
    }

    /** Empty and inactive. */
    public void initialize() {
        setText("");
        deactivate();
    }

    public void activate() {
        setEnabled(true);
        requestFocus();
    }

    public void deactivate() {
        setEnabled(false);
    }

    public void setActive(boolean active) {
        if (active) {
            activate();
        } else {
            deactivate();
        }
    }

    /** The last box of a form closes the keyboard's entry with Done, the others go Next. */
    public void setLastPin(boolean lastPin) {
        setImeOptions(lastPin ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
    }
}
