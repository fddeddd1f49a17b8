package norlarex.customizecallerscreen.fullscreenid;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms when pinched and pans when dragged once zoomed, telling its listener
 * on every move. Zoom and pan are the view's own scale and translation about its centre.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener touchImageViewListener;
    private int lastPointerId = -1;
    private float lastX, lastY;

    public interface OnTouchImageViewListener {
        void onMove();
    }

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float zoom = Math.max(1f, Math.min(MAX_ZOOM,
                                getScaleX() * detector.getScaleFactor()));
                        setScaleX(zoom);
                        setScaleY(zoom);
                        moveBy(0, 0);
                        return true;
                    }
                });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        touchImageViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read in the parent's coordinates, which do not move with the zoom and pan.
        MotionEvent onParent = MotionEvent.obtain(event);
        onParent.transform(getMatrix());
        scaleDetector.onTouchEvent(onParent);
        if (onParent.getActionMasked() == MotionEvent.ACTION_MOVE && onParent.getPointerCount() == 1
                && onParent.getPointerId(0) == lastPointerId) {
            moveBy(onParent.getX() - lastX, onParent.getY() - lastY);
        }
        lastPointerId = onParent.getPointerId(0);
        lastX = onParent.getX();
        lastY = onParent.getY();
        onParent.recycle();
        return true;
    }

    /**
     * Pans no further than the zoomed picture's edges.
     */
    private void moveBy(float dx, float dy) {
        float maxX = getWidth() * (getScaleX() - 1) / 2;
        float maxY = getHeight() * (getScaleY() - 1) / 2;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
        if (touchImageViewListener != null) {
            touchImageViewListener.onMove();
        }
    }

    public float getCurrentZoom() {
        return getScaleX();
    }

    public boolean isZoomed() {
        return getScaleX() > 1f;
    }

    /**
     * The part of the picture that shows, in fractions of the view's width and height.
     */
    public RectF getZoomedRect() {
        float zoom = getScaleX();
        float x = getTranslationX() / getWidth();
        float y = getTranslationY() / getHeight();
        return new RectF(0.5f - (0.5f + x) / zoom, 0.5f - (0.5f + y) / zoom,
                0.5f + (0.5f - x) / zoom, 0.5f + (0.5f - y) / zoom);
    }

    /**
     * The centre of the part that shows, in the same fractions.
     */
    public PointF getScrollPosition() {
        RectF rect = getZoomedRect();
        return new PointF(rect.centerX(), rect.centerY());
    }
}
