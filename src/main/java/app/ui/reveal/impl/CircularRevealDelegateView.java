package app.ui.reveal.impl;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.cardview.widget.CardView;

import app.ui.reveal.CircularRevealDelegate;
import app.ui.reveal.CircularRevealWidget;

public class CircularRevealDelegateView extends CardView implements CircularRevealWidget {
    /**
     * When null, draw and isOpaque use the superclass behaviour. The other methods require it to
     * be set.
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
     * Drawing goes to the delegate when present; super.draw runs only when there is none.
     */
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
        // Opacity follows the delegate when present, otherwise the superclass result.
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

    protected CircularRevealDelegateView() {
        super(null);
    }
}
