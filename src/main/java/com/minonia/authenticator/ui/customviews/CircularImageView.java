/*
 * Image view with nothing added to AppCompatImageView.
 */
package com.minonia.authenticator.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The drawer's round avatar image.
 */
public class CircularImageView extends AppCompatImageView {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
