/*
 * Tracks a finger over a 3x3 grid and draws the chosen path. Each touch point goes through moveTo
 * to addCellAt. mPattern keeps the chosen cells in order and mUsed marks them, so no cell is
 * chosen twice. The listener hears of a start, each added cell, the whole pattern on lift and a
 * clear on cancel. setDisplayMode only changes the colours drawn, and a new touch clears the old
 * pattern and resets the mode to Correct.
 */
package com.belvenex.manager.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots; a finger drawn across it makes a pattern of the cells it passes, reported
 * to the OnPatternListener.
 */
public class LockPatternView extends View {

    private static final int COLOR_DOT = 0xFF9E9E9E;
    private static final int COLOR_CORRECT = 0xFF1E88E5;
    private static final int COLOR_WRONG = 0xFFE53935;

    private final List<Cell> mPattern = new ArrayList<Cell>();
    /**
     * mUsed[row][column] mirrors the cells in mPattern for a quick duplicate check. addCell and
     * clearPattern change both together.
     */
    private final boolean[][] mUsed = new boolean[3][3];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private OnPatternListener mOnPatternListener;
    private ViewPager mViewPager;
    /**
     * The last touch point, which onDraw uses for the line from the last cell to the finger while
     * mDrawing is set.
     */
    private float mTouchX, mTouchY;
    private boolean mDrawing;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /**
     * The pager does not take the touch as a swipe while a pattern is drawn.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mUsed) {
            Arrays.fill(row, false);
        }
        mDisplayMode = DisplayMode.Correct;
        mDrawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller measured side is used for both sides, so the cells are square. For example,
        // 300 by 500 becomes 300 by 300.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                holdPager(true);
                mDrawing = true;
                moveTo(event.getX(), event.getY());
                // After clearPattern the list is still empty unless the down landed on a cell,
                // which moveTo has already reported as a start. onPatternCleared is sent only when
                // it did not.
                if (mPattern.isEmpty() && mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The batched historical points are replayed so that a quick swipe does not skip a
                // cell it crossed between two move events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                holdPager(false);
                mDrawing = false;
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    // A copy is passed, so the listener keeps its pattern after the next touch
                    // clears mPattern.
                    mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                holdPager(false);
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void holdPager(boolean hold) {
        if (mViewPager != null) {
            mViewPager.requestDisallowInterceptTouchEvent(hold);
        }
    }

    private void moveTo(float x, float y) {
        mTouchX = x;
        mTouchY = y;
        // Taken before the add, so onPatternStart fires only for a pattern's first cell, even when
        // a middle cell is added with it.
        boolean started = !mPattern.isEmpty();
        if (addCellAt(x, y) && mOnPatternListener != null) {
            if (!started) {
                mOnPatternListener.onPatternStart();
            }
            // Unlike onPatternDetected, this passes the live list, which later cells and clears
            // will change.
            mOnPatternListener.onPatternCellAdded(mPattern);
        }
    }

    /**
     * Adds the cell under the point when it is new; a cell jumped over in a straight line between
     * the last cell and this one is added first.
     */
    private boolean addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Truncating the point divided by the cell size picks the cell. For example, on a
        // 300-pixel view x = 250 gives 250 / 100 = 2.5, so column 2.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2 || mUsed[row][column]) {
            return false;
        }
        // A point counts only within 35% of the smaller cell side from the centre, so a path along
        // the border between cells picks nothing. With 100-pixel cells that is a 35-pixel radius.
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        if (Math.hypot(x - (column + 0.5f) * cellWidth, y - (row + 0.5f) * cellHeight) > radius) {
            return false;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            // Both differences even means the cells are two apart along a row, a column or a
            // diagonal, and Java's % gives 0 for -2 as well. The cell between them is their
            // midpoint, for example (1,1) between (0,0) and (2,2).
            if ((row - last.row) % 2 == 0 && (column - last.column) % 2 == 0) {
                int middleRow = (row + last.row) / 2;
                int middleColumn = (column + last.column) / 2;
                if (!mUsed[middleRow][middleColumn]) {
                    addCell(middleRow, middleColumn);
                }
            }
        }
        addCell(row, column);
        return true;
    }

    private void addCell(int row, int column) {
        mUsed[row][column] = true;
        mPattern.add(new Cell(row, column));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        float radius = Math.min(cellWidth, cellHeight) * 0.12f;
        // The mode colours both the lines and the chosen dots; unchosen dots keep COLOR_DOT.
        int lineColor = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

        // The lines are drawn before the dots so that the dots sit on top of them.
        mPaint.setStrokeWidth(radius / 2);
        mPaint.setColor(lineColor);
        for (int i = 1; i < mPattern.size(); i++) {
            Cell from = mPattern.get(i - 1);
            Cell to = mPattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, mPaint);
        }
        if (mDrawing && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine((last.column + 0.5f) * cellWidth, (last.row + 0.5f) * cellHeight,
                    mTouchX, mTouchY, mPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mPaint.setColor(mUsed[row][column] ? lineColor : COLOR_DOT);
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight,
                        mUsed[row][column] ? radius * 1.5f : radius, mPaint);
            }
        }
    }
}
