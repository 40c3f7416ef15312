/*
 * Maps a Gravity origin to one of nine arcs and locates that origin inside a padded box. Angles
 * follow screen coordinates, so 90 points down. LEFT runs from 270 (up) through 0 (right) to 90
 * (down), the right half circle, while TOP runs from 0 to 180 across the lower half.
 */
package helpers.arclayout;

import android.view.Gravity;

/**
 * Where an ArcLayout's arc stands: its origin on the layout's edge (a Gravity value) and the
 * angles it spans, in degrees clockwise from the positive x axis (y grows downwards).
 */
public enum Arc {

    CENTER(270, 360),
    LEFT(270, 180),
    RIGHT(90, 180),
    TOP(0, 180),
    BOTTOM(180, 180),
    TOP_LEFT(0, 90),
    TOP_RIGHT(90, 90),
    BOTTOM_LEFT(270, 90),
    BOTTOM_RIGHT(180, 90);

    public final float startAngle;
    public final float sweepAngle;

    Arc(float startAngle, float sweepAngle) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    /**
     * The arc for an origin such as Gravity.RIGHT: a button on the right edge opens its items
     * towards the left, one on the left edge (Gravity.LEFT) towards the right.
     */
    public static Arc of(int origin) {
        int horizontal = origin & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = origin & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            return horizontal == Gravity.LEFT ? TOP_LEFT : horizontal == Gravity.RIGHT ? TOP_RIGHT : TOP;
        }
        if (vertical == Gravity.BOTTOM) {
            return horizontal == Gravity.LEFT ? BOTTOM_LEFT : horizontal == Gravity.RIGHT ? BOTTOM_RIGHT : BOTTOM;
        }
        // Neither TOP nor BOTTOM counts as vertical centre; with no horizontal edge either, as for
        // Gravity.CENTER, the arc is the full circle.
        return horizontal == Gravity.LEFT ? LEFT : horizontal == Gravity.RIGHT ? RIGHT : CENTER;
    }

    /**
     * Left, right or the integer midpoint of the padded edges, e.g. 10 and 101 give 55.
     */
    int originX(int left, int right) {
        return this == LEFT || this == TOP_LEFT || this == BOTTOM_LEFT ? left
                : this == RIGHT || this == TOP_RIGHT || this == BOTTOM_RIGHT ? right : (left + right) / 2;
    }

    int originY(int top, int bottom) {
        return this == TOP || this == TOP_LEFT || this == TOP_RIGHT ? top
                : this == BOTTOM || this == BOTTOM_LEFT || this == BOTTOM_RIGHT ? bottom : (top + bottom) / 2;
    }
}
