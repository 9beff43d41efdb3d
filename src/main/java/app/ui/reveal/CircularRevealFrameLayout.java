/*
 * A FrameLayout that implements Material's CircularRevealWidget by handing each reveal call to the
 * CircularRevealHelper held in delegate. Drawing and opacity go to the helper when one is set and
 * fall back to plain FrameLayout behaviour when it is null. The helper calls back into actualDraw
 * and actualIsOpaque to reach the layout's own drawing, so those two must stay on super and never
 * route through draw or isOpaque.
 */
package app.ui.reveal;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * A {@link FrameLayout} that supports circular reveal animation.
 */
public class CircularRevealFrameLayout extends FrameLayout implements CircularRevealWidget {
    private CircularRevealHelper delegate;

    @Override
    public void buildCircularRevealCache() {
        delegate.buildCircularRevealCache();
        throw null;
    }

    @Override
    public void destroyCircularRevealCache() {
        delegate.destroyCircularRevealCache();
        throw null;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        // With no helper the view draws exactly as a normal FrameLayout.
        if (delegate != null) {
            delegate.draw(canvas);
            throw null;
        } else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        delegate.getCircularRevealOverlayDrawable();
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        delegate.getCircularRevealScrimColor();
        throw null;
    }

    @Override
    public RevealInfo getRevealInfo() {
        delegate.getRevealInfo();
        throw null;
    }

    @Override
    public boolean isOpaque() {
        // Same fallback as draw: without a helper, opacity is the FrameLayout's own.
        if (delegate != null) {
            delegate.isOpaque();
            throw null;
        } else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        delegate.setCircularRevealOverlayDrawable(drawable);
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        delegate.setCircularRevealScrimColor(color);
        throw null;
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        delegate.setRevealInfo(revealInfo);
        throw null;
    }

    /**
     * The view's own drawing and opacity, which the delegate draws through.
     */
    @Override
    public void actualDraw(Canvas canvas) {
        // Calls FrameLayout.draw directly; going through this.draw would hand control back to the
        // helper and recurse.
        super.draw(canvas);
    }

    @Override
    public boolean actualIsOpaque() {
        // Uses super for the same reason as actualDraw, so the helper's opacity query does not
        // loop back into it.
        return super.isOpaque();
    }

    protected CircularRevealFrameLayout() {
        super(null);
    }
}
