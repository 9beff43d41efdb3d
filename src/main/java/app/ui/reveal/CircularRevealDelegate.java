package app.ui.reveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Does the work of a CircularRevealWidget: the widget hands its calls on to it.
 */
public interface CircularRevealDelegate {

    void a();

    void b();

    void a(Canvas canvas);

    Drawable c();

    int d();

    CircularRevealWidget.RevealInfo e();

    boolean f();

    void a(Drawable drawable);

    void a(int color);

    void a(CircularRevealWidget.RevealInfo revealInfo);
}
