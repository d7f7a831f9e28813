/*
 * A connect-the-dots view. reset loads scaled dot coordinates, rotated to a random start. onTouch
 * advances an index each time the finger comes within tolerance of the next dot. onDraw draws the
 * joined segments, a line to the finger and captioned circles. A state counter, bumped on reset
 * and on each hit, lets delayed hint callbacks detect that they are stale. The TaskListener, the
 * caption strategy and the dots must all be set before touches or drawing, because they are used
 * without null checks.
 */
package com.taldetor.android.dots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taldetor.android.dots.strategy.CaptionStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DrawView extends View implements View.OnTouchListener {
    private static final int RADIUS = 27;
    private static final int EPSILON = 70;
    private static final int LINE_WIDTH = 16;
    private static final int TEXT_SIZE = 36;
    private static final int HINT_DELAY = 3000;
    private static final int DOT_COLOR = Color.parseColor("#00008B");
    private static final int LINE_COLOR = Color.parseColor("#CC0000");
    private static final int HINT_COLOR = Color.parseColor("#FF9900");
    private static final Random RANDOM = new Random();

    private List<Point> mDots = new ArrayList<Point>();
    private Paint mDotPaint;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mHintPaint;
    /**
     * Index of the last dot reached: -1 before the first, and mDots.size() - 1 once the figure is
     * complete.
     */
    private int mIndex;
    /**
     * Generation counter; a hint runnable only fires if this still equals the value it captured,
     * so any reset or hit cancels a pending hint.
     */
    private int mState;
    private boolean mFinished;
    private Point mCurrentPoint;
    private boolean mInitialized;
    private boolean mSoundEnabled;
    private HintMode mHintMode;
    private CaptionStrategy mCaptionStrategy;
    /**
     * Index of the dot highlighted as a hint, or null when no hint is shown.
     */
    private Integer mHintIndex;
    private Handler mHandler;
    private TaskListener mTaskListener;
    /**
     * Scales coordinates, radius, stroke width, text size and touch tolerance. It must be set
     * before reset, because reset bakes it into the dots and paints.
     */
    private float mScalingRatio = 1;

    public DrawView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        mHandler = new Handler();
    }

    public void setHintMode(HintMode hintMode) {
        mHintMode = hintMode;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        mSoundEnabled = soundEnabled;
    }

    public void setTaskListener(TaskListener taskListener) {
        mTaskListener = taskListener;
    }

    public void setCaptionStrategy(CaptionStrategy captionStrategy) {
        mCaptionStrategy = captionStrategy;
    }

    public void setScalingRatio(float scalingRatio) {
        mScalingRatio = scalingRatio;
    }

    public void reset(int[][] dots) {
        mInitialized = true;
        mFinished = false;
        mIndex = -1;
        mHintIndex = null;
        mState++;
        mDotPaint = createPaint();
        mHintPaint = createPaint();
        mHintPaint.setColor(HINT_COLOR);
        mLinePaint = createPaint();
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mScalingRatio * LINE_WIDTH);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint = createPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mScalingRatio * TEXT_SIZE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.MONOSPACE);
        mTextPaint.setFakeBoldText(true);
        mDots.clear();
        mCurrentPoint = null;
        for (int i = 0; i < dots.length; i++) {
            mDots.add(new Point((int) (dots[i][0] * mScalingRatio), (int) (dots[i][1] * mScalingRatio)));
        }
        // Rotation keeps the order around the loop but starts it at a random dot, e.g. rotating
        // [A,B,C,D] by 1 gives [D,A,B,C]. nextInt throws on an empty list, so dots needs at least
        // one entry.
        Collections.rotate(mDots, RANDOM.nextInt(mDots.size()));
        invalidate();
        showHintIfNecessary();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mInitialized) {
            drawLines(canvas);
            drawPoints(canvas);
        }
    }

    private void drawLines(Canvas canvas) {
        Point first = mDots.get(0);
        Point prev = first;
        Point point;
        // Connects dots 0..mIndex in order; with mIndex at -1 or 0 the loop draws nothing.
        for (int i = 1; i < mIndex + 1; i++) {
            point = mDots.get(i);
            canvas.drawLine(prev.x, prev.y, point.x, point.y, mLinePaint);
            prev = point;
        }

        // Once the last dot is reached, the outline is closed back to the first dot instead of
        // following the finger.
        if (mIndex == mDots.size() - 1) {
            canvas.drawLine(prev.x, prev.y, first.x, first.y, mLinePaint);
        } else if (mCurrentPoint != null) {
            canvas.drawLine(prev.x, prev.y, mCurrentPoint.x, mCurrentPoint.y, mLinePaint);
        }
    }

    private void drawPoints(Canvas canvas) {
        Point point;
        int radius = (int) (mScalingRatio * RADIUS);
        String caption;
        for (int i = 0; i < mDots.size(); i++) {
            point = mDots.get(i);
            setDotPaintColor(i);
            canvas.drawCircle(point.x, point.y, radius, mDotPaint);
            caption = mCaptionStrategy.getCaption(i);
            canvas.drawText(caption, point.x, point.y + radius / 2, mTextPaint);
        }
    }

    private void setDotPaintColor(int index) {
        // The hint colour overrides the reached colour but is ignored after the figure is
        // finished.
        if (!mFinished && mHintIndex != null && mHintIndex == index) {
            mDotPaint.setColor(HINT_COLOR);
        } else if (index <= mIndex) {
            mDotPaint.setColor(LINE_COLOR);
        } else {
            mDotPaint.setColor(DOT_COLOR);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mInitialized && !mFinished) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mCurrentPoint = null;
                invalidate();
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTaskListener.onTaskStarted();
                }
                Point p = new Point((int) event.getX(), (int) event.getY());
                // The finger line only appears after the first dot is hit, so there is no line
                // before a starting point exists.
                if (mIndex >= 0) {
                    mCurrentPoint = p;
                }
                // Only the next dot in order is tested, so touching any other dot does nothing.
                // mFinished stops touches at the last index, which keeps mIndex + 1 in range.
                Point dot = mDots.get(mIndex + 1);
                // Example: with a scaling ratio of 0.5, the finger must come within 35 pixels of
                // the dot centre.
                if (getDistance(dot, p) < (EPSILON * mScalingRatio)) {
                    mIndex += 1;
                    mState++;
                    mHintIndex = null;
                    if (mSoundEnabled && mIndex < mDots.size()) {
                        SoundManager.getInstance(getContext()).play(mCaptionStrategy.getSoundName(mIndex), false);
                    }
                    showHintIfNecessary();
                }
                // Completion is reported once, because mFinished blocks every later touch until
                // the next reset.
                if (mIndex == mDots.size() - 1) {
                    mFinished = true;
                    mTaskListener.onTaskCompleted();
                }
                invalidate();
            }
        }
        return true;
    }

    /**
     * The captured state makes a hint posted for an earlier position or task do nothing after 3
     * seconds.
     */
    private void scheduleHint(final int state) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == state) {
                    showHint();
                }
            }
        }, HINT_DELAY);
    }

    private void showHintIfNecessary() {
        if (mHintMode == HintMode.ALWAYS) {
            showHint();
        } else if (mHintMode == HintMode.DELAY) {
            scheduleHint(mState);
        }
    }

    private void showHint() {
        if (!mFinished) {
            // Highlights the next dot to reach; the finished check keeps a late hint from marking
            // past the last dot.
            mHintIndex = mIndex + 1;
            invalidate();
        }
    }

    private double getDistance(Point p1, Point p2) {
        int deltaX = p1.x - p2.x;
        int deltaY = p1.y - p2.y;
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    private Paint createPaint() {
        Paint result = new Paint();
        result.setDither(true);
        result.setAntiAlias(true);
        return result;
    }
}
