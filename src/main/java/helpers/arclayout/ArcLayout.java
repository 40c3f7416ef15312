/*
 * Lays out children as points on a circle of axisRadius around the arc's origin, keeping each
 * child's measured size and centring it on its point. The attributes are read once in the
 * constructor; only the arc can change later, through setArc. Measuring asks for a 2 × radius
 * square. onDraw paints the background disc at the same origin onLayout uses, so the two stay
 * aligned.
 */
package helpers.arclayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.gg.screenrecorder.recordvideo.editor.vip.R;

/**
 * Places its children on an arc around an origin on its edge (see Arc). With arc_freeAngle each
 * child stands at its own LayoutParams.angle, counted from the arc's start (or from its end with
 * arc_reverseAngle); otherwise the children share the arc evenly. Child centres lie
 * arc_axisRadius from the origin; arc_color fills a disc of arc_radius behind them.
 */
public class ArcLayout extends ViewGroup {

    private Arc arc;
    private final int radius;
    private final int axisRadius;
    private final boolean freeAngle;
    private final boolean reverseAngle;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.arc_ArcLayout);
        // Without arc_origin the layout uses Gravity.CENTER, which Arc.of turns into the
        // full-circle CENTER arc.
        arc = Arc.of(a.getInt(R.styleable.arc_ArcLayout_arc_origin, Gravity.CENTER));
        radius = a.getDimensionPixelSize(R.styleable.arc_ArcLayout_arc_radius, 0);
        // axisRadius defaults to radius, putting child centres on the disc's edge.
        axisRadius = a.getDimensionPixelSize(R.styleable.arc_ArcLayout_arc_axisRadius, radius);
        freeAngle = a.getBoolean(R.styleable.arc_ArcLayout_arc_freeAngle, false);
        reverseAngle = a.getBoolean(R.styleable.arc_ArcLayout_arc_reverseAngle, false);
        arcPaint.setColor(a.getColor(R.styleable.arc_ArcLayout_arc_color, 0));
        a.recycle();
        // With no arc_color the paint stays transparent and onDraw is skipped altogether; this is
        // decided only here.
        setWillNotDraw(arcPaint.getColor() == 0);
    }

    public void setArc(Arc arc) {
        this.arc = arc;
        // A new arc moves the origin and the angles, so both the layout and the disc are redone.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // resolveSize gives 2 × radius unless the spec is exact or smaller; an arc_radius of 50px
        // asks for 100 × 100.
        setMeasuredDimension(resolveSize(radius * 2, widthMeasureSpec), resolveSize(radius * 2, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds are in the parent's coordinates, while children are placed in this view's
        // own, so only the width r - l is used.
        int originX = arc.originX(getPaddingLeft(), r - l - getPaddingRight());
        int originY = arc.originY(getPaddingTop(), b - t - getPaddingBottom());
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Evenly shared, each child takes the middle of its slot: three children on a 180° arc
            // sit at 30, 90 and 150.
            float angle = freeAngle ? ((LayoutParams) child.getLayoutParams()).angle : arc.sweepAngle * (i + 0.5f) / count;
            // Reversing mirrors within the sweep, so 30 becomes 150 and the order of the children
            // runs the other way.
            if (reverseAngle) angle = arc.sweepAngle - angle;
            double radians = Math.toRadians(arc.startAngle + angle);
            int x = originX + (int) Math.round(axisRadius * Math.cos(radians));
            // y grows downwards, so a positive sine moves the child down. On LEFT, 90 from the
            // start gives 360°, straight right of the origin.
            int y = originY + (int) Math.round(axisRadius * Math.sin(radians));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(arc.originX(getPaddingLeft(), getWidth() - getPaddingRight()),
                arc.originY(getPaddingTop(), getHeight() - getPaddingBottom()), radius, arcPaint);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params from another layout keep only width and height; angle stays 0.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** Degrees from the arc's start, used with arc_freeAngle. */
        public float angle;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.arc_ArcLayout_Layout);
            angle = a.getFloat(R.styleable.arc_ArcLayout_Layout_arc_angle, 0f);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
