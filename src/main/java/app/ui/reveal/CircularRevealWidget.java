package app.ui.reveal;

import android.graphics.drawable.Drawable;

/**
 * A view that can be revealed along a growing circle; a CircularRevealDelegate does the work.
 */
public interface CircularRevealWidget {

    void a();

    void b();

    int getCircularRevealScrimColor();

    RevealInfo getRevealInfo();

    void setCircularRevealOverlayDrawable(Drawable drawable);

    void setCircularRevealScrimColor(int color);

    void setRevealInfo(RevealInfo revealInfo);

    /**
     * Where the reveal circle stands.
     */
    class RevealInfo {
    }
}
