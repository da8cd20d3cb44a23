/*
 * Animated step bar chart. setData turns a map holding a "step" list and a "minstarttime" string
 * into per-bar counts and time offsets. onDraw places each bar along x by its time span and grows
 * its height a little each frame until every bar reaches its count. Touch moves a vertical
 * indicator line, and while that line shows, each draw posts the step count of the bar under it,
 * or "0", to the activity's updateHandler. HideIndicatorRunnable and HideIndicatorOnUpRunnable
 * hide the line three seconds after data is set or a finger lifts. initPaint must run before the
 * first draw, because onDraw uses the paint and selfView it sets.
 */
package com.telbetix.ui.bracelet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Map;

final class StepBarChartView extends View implements View.OnTouchListener {
    private Handler handler = new Handler();
    private StepBarChartView selfView;
    private float moveX;
    private float moveY;
    private float moveX2;
    private float moveY2;
    private int pointerCount;
    /** 按下点屏幕坐标 */
    private float downX;
    private float downY;
    private float downX2;
    private float downY2;
    /**
     * Package-visible so the delayed hide tasks can clear it; onDraw draws the indicator and posts
     * bar counts only while it is true.
     */
    boolean showAxis = true;
    /**
     * Flipped on each down and each single-finger up, so a complete tap leaves it as it was.
     */
    private boolean pressed = false;
    private int[] stepCounts;
    /**
     * Heights currently drawn; they start at zero and climb toward stepCounts frame by frame.
     */
    private int[] animatedCounts;
    /**
     * Bar start and end positions as offsets from minstarttime given by activity.timeDifference;
     * index i matches stepCounts[i].
     */
    private long[] startOffsets = null;
    private long[] endOffsets = null;
    /**
     * Largest count and the first index holding it; onDraw keeps redrawing until that bar's
     * animated height equals maxStep.
     */
    private int maxStep;
    private int maxStepIndex;
    private Paint chartPaint;
    private String startTimeText;
    private String endTimeText;
    /**
     * Span from minstarttime to the last item's end time, used to scale the x axis.
     */
    private long totalDuration;
    final StepDetailsActivity activity;

    public StepBarChartView(StepDetailsActivity a, Context context) {
        super(context);

        activity = a;
    }

    public final void initPaint() {
        selfView = this;

        chartPaint = new Paint();
        // 去除锯齿
        chartPaint.setAntiAlias(true);

        // 线宽
        chartPaint.setStrokeWidth(1);
    }

    /**
     * Each item in data.get("step") needs an Integer "step" plus "starttime" and "endtime"
     * strings, and data also needs "minstarttime". An empty list changes nothing: earlier data,
     * the touch listener and any hide timer stay as they were.
     */
    @SuppressWarnings("unchecked")
	public final void setData(Map data) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("step");
        int listSize = list.size();

        if (listSize > 0) {
            stepCounts = new int[listSize];
            for (int i = 0; i < stepCounts.length; i++) {
                stepCounts[i] = (Integer) list.get(i).get("step");
            }

            startTimeText = (String) data.get("minstarttime");
            endTimeText = (String) list.get(listSize - 1).get("endtime");
            // The later time goes first. Offsets come from timeDifference but the scale comes from
            // timeDifferenceAlt, so both must give the same unit for the bars to span chartW.
            totalDuration = activity.timeDifferenceAlt(endTimeText, startTimeText);

            startOffsets = new long[listSize];
            endOffsets = new long[listSize];
            String minTime = (String) data.get("minstarttime");
            for (int i = 0; i < startOffsets.length; i++) {
                startOffsets[i] = activity.timeDifference((String) list.get(i).get("starttime"), minTime);
                endOffsets[i] = activity.timeDifference((String) list.get(i).get("endtime"), minTime);
            }

            // 将动画执行数据初始化
            animatedCounts = new int[stepCounts.length];
            for (int i = 0; i < animatedCounts.length; i++) {
                animatedCounts[i] = 0;
            }

            // 获取数据中的最大值
            int maxV = stepCounts[0];
            for (int i = 1; i < stepCounts.length; i++) {
                if (stepCounts[i] > maxV) {
                    maxV = stepCounts[i];
                }
            }

            // Ties resolve to the earliest index: for counts {40, 90, 90}, maxStepIndex is 1.
            for (int i = 0; i < stepCounts.length; i++) {
                if (maxV == stepCounts[i]) {
                    maxStep = maxV;
                    maxStepIndex = i;
                    break;
                }
            }

            // 将滑动手势作用于当前视图
            setOnTouchListener(this);
            // Shows the indicator for three seconds after data arrives. Timers are never
            // cancelled, so each further setData call adds another.
            handler.postDelayed(new HideIndicatorRunnable(this), 3000);
        }
    }

    /**
     * Drops the paint and the handler; onDraw and the touch-up branch use both, so the view must
     * not be drawn or touched after this.
     */
    final void release() {
        if (chartPaint != null) {
            chartPaint = null;
        }

        if (handler != null) {
            handler = null;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.drawColor(activity.parseColor("ffffff"));

        int w = selfView.getWidth();
        int h = selfView.getHeight();

        // The bottom 10% of the height is the time band; bars stand on its top edge and rise by at
        // most chartH, which is 60% of the height.
        float bottomBorder = h * 0.9F;
        float timeHeight = h * 0.1F;

        float factor = 1.0F;

        Paint.FontMetrics tmpMetric = chartPaint.getFontMetrics();
        float chartTextH = (float) Math.ceil(tmpMetric.descent - tmpMetric.ascent);

        // With no data, only the white background is drawn.
        if (stepCounts == null || stepCounts.length <= 0) {
            super.onDraw(canvas);
            return;
        }

        //----------------------------------------------------------------------
        // 处理百分比问题
        float chartW = w * 0.8F;
        float chartH = h * 0.6F;

        // Pixels per time unit across 80% of the width, with a zero span replaced by 1. Example:
        // width 500 gives chartW 400, and totalDuration 200 gives 2 px per unit.
        float xPixelPerI = factor * chartW / (totalDuration == 0L ? 1L : totalDuration);
        float yPixelPerI = factor * 1.0F * chartH / maxStep;

        //----------------------------------------------------------------------
        // 处理 x 轴移动问题
        float xAxisX = (w - chartW) / 2;
        float xIndexLineX = 0;

        // moveX is clamped to the chart area. With width 500, xAxisX is 50, so moveX 20 draws at
        // 50 and moveX 480 draws at 450. Before any move, moveX is 0, so the line starts at the
        // left edge.
        if (moveX <= xAxisX) {
            xIndexLineX = xAxisX;
        } else if (moveX >= xAxisX + chartW) {
            xIndexLineX = xAxisX + chartW;
        } else {
            xIndexLineX = moveX;
        }

        //----------------------------------------------------------------------
        // 绘制柱状图
        chartPaint.setColor(activity.parseColor("135c91"));

        for (int i = 0; i < stepCounts.length; i++) {
            // Counts below 100, from 100 to 499, and 500 or more each get their own colour;
            // negative counts fall to the last branch.
            if (stepCounts[i] >= 0 && stepCounts[i] < 100) {
                chartPaint.setColor(activity.parseColor("f5a149"));
            } else if (stepCounts[i] >= 100 && stepCounts[i] < 500) {
                chartPaint.setColor(activity.parseColor("68bee1"));
            } else {
                chartPaint.setColor(activity.parseColor("f28185"));
            }

            // 如果当前绘制高度比原始高度小则增加高度，否则等于原始高度
            if (animatedCounts[i] < stepCounts[i]) {
                // Each frame adds max(1, maxStep/10), narrowed back to int by the compound
                // assignment, so with maxStep 250 a bar grows 25 per frame. Once a bar is no
                // longer below its count, it is set to the count.
                animatedCounts[i] += Math.max(1.0F, maxStep * 1.0F / 10);
            } else {
                animatedCounts[i] = stepCounts[i];
            }

            float bHeight = animatedCounts[i];
            // Example at 2 px per unit: a bar from offset 30 to 50 starts 60 px right of xAxisX
            // and is 40 px wide. Height 125 with maxStep 250 and chartH 300 rises 150 px above
            // bottomBorder.
            float bWidth = xPixelPerI * (endOffsets[i] - startOffsets[i]);
            float bStartX = xAxisX + xPixelPerI * startOffsets[i];
            float bStartY = bottomBorder - bHeight * yPixelPerI;

            canvas.drawRect(bStartX, bStartY, bStartX + bWidth, bottomBorder, chartPaint);
        }

        // 绘制数值预览
        if (showAxis) {
            // 绘制Y轴指示线
            chartPaint.setColor(activity.parseColor("808080"));
            canvas.drawLine(xIndexLineX, bottomBorder, xIndexLineX, bottomBorder - chartH, chartPaint);

            // 设置字体大小
            chartPaint.setTextSize(12);
            chartPaint.setColor(activity.parseColor("000000"));

            // Turns the line's pixel distance from the chart's left edge back into a time offset
            // and adds it to the start time, giving the label above the line.
            String timeVal = activity.addMillis(startTimeText, (long) ((xIndexLineX - xAxisX) / xPixelPerI));

            canvas.drawText(timeVal, xIndexLineX - chartPaint.measureText(timeVal) / 2, bottomBorder - chartH
                    - tmpMetric.bottom, chartPaint);

            // 保存当前字体大小，结束后还原
            float mAtrrTextSize = chartPaint.getTextSize();

            // 先通知框为空，当前选中区域为空
            Message msg = activity.updateHandler.obtainMessage();
            // These messages go out on every draw while the indicator shows, including every
            // animation frame. The "0" goes first, so the receiver ends on the selected count, or
            // stays at 0 when the line sits in a gap.
            msg.obj = "0";
            activity.updateHandler.sendMessage(msg);

            for (int i = 0; i < stepCounts.length; i++) {
                float bWidth = xPixelPerI * (endOffsets[i] - startOffsets[i]);
                float bStartX = xAxisX + xPixelPerI * startOffsets[i];

                // Edges are inclusive and the first match wins, so where two bars touch, the
                // earlier one is reported.
                if (xIndexLineX >= bStartX && xIndexLineX <= bStartX + bWidth) {
                    // 通知选中柱的步数
                    msg = activity.updateHandler.obtainMessage();
                    msg.obj = stepCounts[i] + "";
                    activity.updateHandler.sendMessage(msg);

                    break;
                }
            }

            // 还原文字大小
            chartPaint.setTextSize(mAtrrTextSize);
        }

        //----------------------------------------------------------------------
        // 绘制底部时间栏
        chartPaint.setColor(activity.parseColor("e5e1c6"));
        // The start label is centred under the chart's left edge and the end label under its right
        // edge, both vertically centred in the band.
        canvas.drawRect(0, bottomBorder, w, h, chartPaint);
        chartPaint.setColor(activity.parseColor("000000"));
        canvas.drawText(startTimeText, xAxisX - chartPaint.measureText(startTimeText) / 2, bottomBorder
                + timeHeight / 2 + chartTextH / 2 - tmpMetric.bottom, chartPaint);
        canvas.drawText(endTimeText, xAxisX + chartW - chartPaint.measureText(endTimeText) / 2, bottomBorder
                + timeHeight / 2 + chartTextH / 2 - tmpMetric.bottom, chartPaint);

        //----------------------------------------------------------------------
        // 持续重绘动画
        if (animatedCounts[maxStepIndex] != maxStep) {
            // Every bar grows by the same step, so none is still growing once the tallest has
            // reached maxStep; this single check ends the animation.
            invalidate();
        }

        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Events with two or more pointers are returned unconsumed before any state changes.
        pointerCount = event.getPointerCount();
        if (pointerCount >= 2) {
            // 多指触控不处理
            return false;
        }
        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A tap alone shows the line at the last moveX, because only ACTION_MOVE updates the
            // position.
            showAxis = true;
            // 记录按下坐标
            downX = event.getX(0);
            downY = event.getY(0);
            pressed = !pressed;

            if (pointerCount >= 2) {
                downX2 = event.getX(1);
                downY2 = event.getY(1);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            showAxis = true;
            event.getX(0);
            moveX = event.getX(0);
            moveY = event.getY(0);

            if (pointerCount >= 2) {
                moveX2 = event.getX(1);
                moveY2 = event.getY(1);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A hide is scheduled on every lift and older timers stay pending, so a timer from an
            // earlier lift can hide the line mid-drag; the next move shows it again.
            handler.postDelayed(new HideIndicatorOnUpRunnable(this), 3000);

            if (pointerCount >= 2) {
                Log.i("isDownOfDouble ACTION_UP", downY2 + "");
                return true;
            } else {
                pressed = !pressed;
            }

        }

        invalidate();

        return true;
    }
}
