package com.quasania.garden.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place by their grabber, the row's first child at
 * its left edge. While a row is dragged a copy of it follows the finger; on release the
 * DropListener hears drop(from, to) with adapter positions. Touches outside the grabber scroll and
 * click as in any ListView.
 */
public class TouchInterceptor extends ListView {

	public interface DragListener {
		void drag(int from, int to);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DragListener dragListener;
	private DropListener dropListener;
	/** Kept for the caller; rows are never removed by a gesture here, so it is not called. */
	private RemoveListener removeListener;

	/** Copy of the dragged row, drawn at dragY - dragOffset; null when no drag is going on. */
	private Bitmap dragBitmap;
	private final Paint dragPaint = new Paint();
	private int dragY;
	/** Distance from the top of the dragged row to the finger. */
	private int dragOffset;
	/** Position the drag started at, and the position now under the finger. */
	private int srcPos, dragPos;

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(180);
	}

	public void setDragListener(DragListener l) {
		dragListener = l;
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && dropListener != null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int pos = pointToPosition(x, y);
			if (pos != INVALID_POSITION) {
				View row = getChildAt(pos - getFirstVisiblePosition());
				// The grabber is the row's first child; a row without children uses a square of
				// its own height at the left edge.
				int grabberRight = row.getHeight();
				if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0)
					grabberRight = ((ViewGroup) row).getChildAt(0).getRight();
				if (x < grabberRight) {
					startDrag(row, pos, y);
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragBitmap == null)
			return super.onTouchEvent(ev);
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragY = y;
			int pos = positionAt(y);
			if (pos != dragPos) {
				if (dragListener != null)
					dragListener.drag(dragPos, pos);
				dragPos = pos;
			}
			// Scrolls the list when the finger is near its top or bottom edge.
			int edge = getHeight() / 6;
			if (y < edge)
				smoothScrollBy(-getHeight() / 20, 0);
			else if (y > getHeight() - edge)
				smoothScrollBy(getHeight() / 20, 0);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			dragPos = positionAt(y);
			stopDrag();
			if (dropListener != null)
				dropListener.drop(srcPos, dragPos);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null)
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, dragPaint);
	}

	private void startDrag(View row, int pos, int y) {
		dragBitmap = Bitmap.createBitmap(Math.max(row.getWidth(), 1), Math.max(row.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragBitmap));
		row.setAlpha(0.3f);
		dragOffset = y - row.getTop();
		dragY = y;
		srcPos = dragPos = pos;
		invalidate();
	}

	private void stopDrag() {
		dragBitmap = null;
		// Rows are recycled while the list scrolls, so the dimmed row may now be any child.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setAlpha(1f);
		invalidate();
	}

	/**
	 * Adapter position of the row at height y. Above the first row gives the first visible
	 * position, below the last row the last visible one; a divider gap keeps the current one.
	 */
	private int positionAt(int y) {
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos != INVALID_POSITION || getChildCount() == 0)
			return pos == INVALID_POSITION ? dragPos : pos;
		if (y < getChildAt(0).getTop())
			return getFirstVisiblePosition();
		if (y >= getChildAt(getChildCount() - 1).getBottom())
			return getLastVisiblePosition();
		return dragPos;
	}
}
