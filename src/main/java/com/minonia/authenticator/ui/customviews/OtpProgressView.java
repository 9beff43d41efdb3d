/*
 * Text view that draws a grey ring with a blue progress arc behind the code text. setOTPText keeps
 * the raw code for taps and shows the formatted text. startAnimation drives the angle field
 * through a ValueAnimator, and each update redraws. onDraw sizes the ring from the view's bounds
 * on every frame.
 */
package com.minonia.authenticator.ui.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.minonia.id3.auth.id3.R;

/**
 * Shows the one-time code, formatted by its formatter, inside a circle whose arc runs from the
 * given angle to a full turn over the code's remaining time. A tap hands the code to the tap
 * listener.
 */
public class OtpProgressView extends AppCompatTextView {

    public interface OtpTapListener {
        void onTap(String otp);
    }

    public interface OtpTextFormatter {
        String format(String otp);
    }

    /**
     * The full ring drawn under the progress arc.
     */
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progress = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private OtpTapListener tapListener;
    private OtpTextFormatter formatter;
    private ValueAnimator animator;
    private String otp;
    /**
     * Sweep of the progress arc in degrees, from 0 to 360.
     */
    private float angle;

    public OtpProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Six dp; on a density of 2.0 the stroke is 12 px.
        float stroke = getResources().getDisplayMetrics().density * 6;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(ContextCompat.getColor(context, R.color.id3_grey_light3));
        progress.setStyle(Paint.Style.STROKE);
        progress.setStrokeWidth(stroke);
        progress.setColor(ContextCompat.getColor(context, R.color.id3_blue_dark));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any code is set are ignored.
                if (tapListener != null && otp != null) {
                    tapListener.onTap(otp);
                }
            }
        });
    }

    public void setOtpTapListener(OtpTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setOtpTextFormatter(OtpTextFormatter formatter) {
        this.formatter = formatter;
    }

    public void setOTPText(String otp) {
        // The raw code is kept, so a tap hands over the unformatted value.
        this.otp = otp;
        setText(formatter != null ? formatter.format(otp) : otp);
    }

    /**
     * Runs the arc from startAngle (degrees) to 360 over the remaining milliseconds.
     */
    public void startAnimation(float startAngle, long remainingMillis) {
        if (animator != null) {
            // A running animation is stopped first, so only one animator writes the angle.
            animator.cancel();
        }
        // Set at once so a draw before the first update already shows the start angle.
        angle = startAngle;
        animator = ValueAnimator.ofFloat(startAngle, 360f);
        // A negative remaining time becomes 0, which makes the arc jump to the full turn.
        animator.setDuration(Math.max(0, remainingMillis));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Stops further updates and redraws once the view has left the window.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = track.getStrokeWidth();
        // The ring is inset by the stroke width. A 200×240 view with a 12 px stroke gets size 176
        // and circle (12, 32, 188, 208).
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        circle.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawOval(circle, track);
        // Starts at -90, the top, and sweeps clockwise; an angle of 90 fills the top-right
        // quarter.
        canvas.drawArc(circle, -90, angle, false, progress);
        // Text is drawn last so it sits over the ring.
        super.onDraw(canvas);
    }
}
