package app.ui.shadow;

import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

/**
 * Providing a shadow drawable
 * @see DrawableWrapper
 */
public class ShadowDrawable extends DrawableWrapper {
    /**
     * About 0.7071. (1 - COS_45) * radius, about 0.293 * radius, is how far a rounded corner's 45
     * degree point lies inside the square corner.
     */
    static final double COS_45 = Math.cos(Math.toRadians(45.0));

    /**
     * Horizontal padding for the shadow, widened by the part of the corner radius
     * outside the 45 degree diagonal when {@code addPaddingForCorners} is set.
     */
    public static float calculateHorizontalPadding(float shadowSize, float cornerRadius, boolean addPaddingForCorners) {
        // For example, shadowSize 4 and cornerRadius 10 give 4 + 2.93 = about 6.93.
        return addPaddingForCorners ? (float) (shadowSize + (1.0 - COS_45) * cornerRadius) : shadowSize;
    }

    /**
     * Vertical padding for the shadow: one and a half times the shadow size, widened like
     * the horizontal padding when {@code addPaddingForCorners} is set.
     */
    public static float calculateVerticalPadding(float shadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // For example, shadowSize 4 and cornerRadius 10 give 6 + 2.93 = about 8.93.
            return (float) (shadowSize * 1.5F + (1.0 - COS_45) * cornerRadius);
        }
        return shadowSize * 1.5F;
    }

    public final void setCornerRadius(float cornerRadius) {
        throw null;
    }

    public void setShadowSize(float shadowSize, float maxShadowSize) {
        throw null;
    }

    public float getMaxShadowSize() {
        throw null;
    }

    public void setMaxShadowSize(float maxShadowSize) {
        throw null;
    }

    @Override
    public boolean getPadding(Rect padding) {
        throw null;
    }

    protected ShadowDrawable() {
        super(null);
    }
}
