package app.ui.reveal;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that supports circular reveal animation.
 */
public class CircularRevealFrameLayout extends FrameLayout implements CircularRevealWidget {
    /**
     * When null, draw and isOpaque fall back to the FrameLayout behaviour. Every other method
     * reads it without a check, so it must be set before they are called.
     */
    private CircularRevealDelegate delegate;

    @Override
    public void a() {
        delegate.a();
        throw null;
    }

    @Override
    public void b() {
        delegate.b();
        throw null;
    }

    /**
     * When a delegate is present it handles drawing and super.draw is not called, which is why the
     * missing-super-call lint check is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        if (delegate != null) {
            delegate.a(canvas);
            throw null;
        } else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        delegate.c();
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        delegate.d();
        throw null;
    }

    @Override
    public RevealInfo getRevealInfo() {
        delegate.e();
        throw null;
    }

    @Override
    public boolean isOpaque() {
        // Opacity follows the delegate when present, otherwise FrameLayout's own answer.
        if (delegate != null) {
            delegate.f();
            throw null;
        } else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        delegate.a(drawable);
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        delegate.a(color);
        throw null;
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        delegate.a(revealInfo);
        throw null;
    }

    protected CircularRevealFrameLayout() {
        super(null);
    }
}
