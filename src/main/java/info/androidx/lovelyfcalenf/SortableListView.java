/*
 * Turns a long press into a drag session that it drives itself from touch events, handing every
 * position change to a DragListener. A long press while sortable records the start row and asks
 * the listener for the current drag position. While mPosition is 0 or more, onTouchEvent consumes
 * every event and reports each move over a valid row to onDuringDrag. On up or cancel it calls
 * onStopDrag with the start and last positions, then resets both to -1. The default listener only
 * passes positions through and changes no data.
 */
package info.androidx.lovelyfcalenf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 並べ替えできるListView。行の長押しでドラッグを開始し、指の位置の行へ移動、離すと終了する。
 * The rows themselves move while dragging: the listener reorders the data on each step.
 */
public class SortableListView extends ListView implements AdapterView.OnItemLongClickListener {

	private boolean mSortable = false;
	private DragListener mDragListener = new SimpleDragListener();
	// ドラッグ開始位置と現在位置 (-1: ドラッグしていない)
	private int mPositionFrom = -1;
	private int mPosition = -1;

	public SortableListView(Context context) {
		this(context, null);
	}

	public SortableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	public void setSortable(boolean sortable) {
		mSortable = sortable;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!mSortable) {
			// Returning false leaves the long press unconsumed when sorting is off.
			return false;
		}
		mPositionFrom = position;
		// A negative return from the listener ends the drag at once, because onTouchEvent handles
		// dragging only while mPosition is 0 or more.
		mPosition = mDragListener.onStartDrag(position);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPosition < 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) event.getX(), (int) event.getY());
			// Moves over gaps between rows or outside the list keep the last valid position. The
			// listener's return value becomes the from position for the next move.
			if (to != INVALID_POSITION) {
				mPosition = mDragListener.onDuringDrag(mPosition, to);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragListener.onStopDrag(mPositionFrom, mPosition);
			mPositionFrom = -1;
			mPosition = -1;
			return true;
		}
		return true;
	}

	/**
	 * ドラッグの通知先
	 */
	public interface DragListener {
		/** 開始。ドラッグする位置を返す */
		int onStartDrag(int position);
		/** 移動中。新しいドラッグ位置を返す */
		int onDuringDrag(int positionFrom, int positionTo);
		/** 終了 */
		boolean onStopDrag(int positionFrom, int positionTo);
	}

	/**
	 * 何もしない既定の実装
	 */
	public static class SimpleDragListener implements DragListener {
		@Override
		public int onStartDrag(int position) {
			return position;
		}

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {
			return positionTo;
		}

		@Override
		public boolean onStopDrag(int positionFrom, int positionTo) {
			return false;
		}
	}
}
