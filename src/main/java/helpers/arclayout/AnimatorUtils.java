/*
 * Static factories that build PropertyValuesHolder objects for the rotation, translationX,
 * translationY, scaleX and scaleY properties, for use in property animators. Each one passes its
 * varargs values straight to PropertyValuesHolder.ofFloat under the matching property name.
 */
package helpers.arclayout;

import android.animation.PropertyValuesHolder;

public class AnimatorUtils {
    
    public static final String ROTATION      = "rotation";
    public static final String TRANSLATION_X = "translationX";
    public static final String TRANSLATION_Y = "translationY";
    public static final String SCALE_X       = "scaleX";
    public static final String SCALE_Y       = "scaleY";
    
    /**
     * The private constructor prevents instances of this helper class.
     */
    private AnimatorUtils() {
    }
    
    /**
     * With a single value, an ObjectAnimator starts from the target's current value. Several
     * values act as keyframes; for example, rotation(0f, 90f) turns from 0 to 90 degrees.
     */
    public static PropertyValuesHolder rotation(float... values) {
        return PropertyValuesHolder.ofFloat(ROTATION, values);
    }
    
    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
    }
    
    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
    }
    
    public static PropertyValuesHolder scaleX(float... values) {
        return PropertyValuesHolder.ofFloat(SCALE_X, values);
    }
    
    public static PropertyValuesHolder scaleY(float... values) {
        return PropertyValuesHolder.ofFloat(SCALE_Y, values);
    }
    
}
