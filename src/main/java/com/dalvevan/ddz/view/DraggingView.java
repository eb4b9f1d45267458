/*
 * An image view that moves itself by translation while dragged and reports taps to its own
 * listener. onTouchEvent keeps the last raw touch point: once the finger passes the system touch
 * slop the view follows every move, and a gesture that never did counts as a click on lift.
 */
package com.dalvevan.ddz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating icon that follows the finger; a touch that does not move counts as a click.
 */
public class DraggingView extends AppCompatImageView {

    private final int touchSlop;
    /**
     * Separate from View's click listener, because onTouchEvent consumes down, move and up itself
     * and never reaches the default click handling.
     */
    private OnClickListener onViewClickListener;
    private float downX;
    private float downY;
    private boolean moved;

    public DraggingView(Context context) {
        this(context, null);
    }

    public DraggingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewClickListener(OnClickListener listener) {
        this.onViewClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // is translated.
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once moved is set every later move applies, so after the slop the view tracks
                // the finger with no dead zone. Example: with a slop of 8 px a 5 px move is
                // ignored, and a 10 px move shifts the view by 10.
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    // The reference point follows each applied step, so the next delta is measured
                    // from the last move, not from the down.
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && onViewClickListener != null) {
                    onViewClickListener.onClick(this);
                }
                return true;
            default:
                // ACTION_CANCEL and pointer actions fall to the default handler, so a cancelled
                // gesture fires no click.
                return super.onTouchEvent(event);
        }
    }
}
