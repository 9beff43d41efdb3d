/*
 * A CardView that fulfils Material's CircularRevealWidget contract by forwarding each reveal call
 * to its CircularRevealHelper field. draw and isOpaque use the helper only when it is non-null and
 * otherwise keep the card's normal rendering. actualDraw and actualIsOpaque give the helper a path
 * to the card's own drawing and opacity, so they must call super rather than the overridden
 * methods.
 */
package app.ui.reveal.impl;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.cardview.widget.CardView;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

public class CircularRevealDelegateView extends CardView implements CircularRevealWidget {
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

    @Override
    public void draw(Canvas canvas) {
        // A null helper leaves the card drawing as an ordinary CardView.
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
        // Without a helper the card reports its own opacity, mirroring draw.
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
        // Goes straight to CardView.draw; routing through this.draw would re-enter the helper and
        // recurse.
        super.draw(canvas);
    }

    @Override
    public boolean actualIsOpaque() {
        // Goes to super for the same reason as actualDraw, keeping the helper from looping back
        // into itself.
        return super.isOpaque();
    }

    protected CircularRevealDelegateView() {
        super(null);
    }
}
