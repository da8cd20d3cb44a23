/*
 * Animated step bar chart fed with a list of maps, each holding an Integer "step" and "starttime"
 * and "endtime" strings; every offset is measured from the first item's start time. onDraw places
 * each bar by its time span, scales x so the last item's end meets the right edge, and raises bar
 * heights a little each frame until they match their counts. Touch moves a vertical indicator
 * line, and while it shows, each draw sends the count of the bar under it, or "0", to the
 * activity's dataHandler. HideIndicatorTask and HideIndicatorOnUpTask hide the line three seconds
 * after data is set or a finger lifts. initPaint must run before the first draw.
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

final class StepBarListChartView extends View implements View.OnTouchListener {
    private Handler handler = new Handler();
    private StepBarListChartView selfView;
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
     * Package-visible so the hide tasks can clear it; the indicator line, its time label and the
     * count messages appear only while it is true.
     */
    boolean showAxis = true;
    /**
     * Toggled on each down and each single-finger up, so it ends a full tap where it started.
     */
    private boolean pressed = false;
    private int[] stepCounts;
    /**
     * Drawn heights, reset to zero by setData and raised each frame toward stepCounts.
     */
    private int[] animatedCounts;
    /**
     * Offsets of each bar's start and end from the first item's start time, as given by
     * activity.timeDifference.
     */
    private long[] startOffsets = null;
    private long[] endOffsets = null;
    /**
     * The largest count and the first index holding it; redrawing continues until that bar is
     * fully grown.
     */
    private int maxStep;
    private int maxStepIndex;
    private Paint chartPaint;
    private String startTimeText;
    private String endTimeText;
    final StepDetailsActivity1 activity;

    public StepBarListChartView(StepDetailsActivity1 a, Context context) {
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
     * An empty list returns without touching earlier data, the touch listener or any timer, so the
     * chart keeps its previous content.
     */
    public final void setData(List<Map<String, Object>> mapList) {
    	int listSize = mapList.size();
    	
        if (listSize > 0) {
            stepCounts = new int[listSize];
            for (int i = 0; i < stepCounts.length; i++) {
                stepCounts[i] = (Integer) mapList.get(i).get("step");
            }

            // The list is taken in order: the first item supplies the left-hand label and zero
            // offset, and the last supplies the right-hand label.
            startTimeText = (String) mapList.get(0).get("starttime");
            endTimeText = (String) mapList.get(listSize - 1).get("endtime");

            startOffsets = new long[listSize];
            endOffsets = new long[listSize];
            String minTime = (String) mapList.get(0).get("starttime");
            for (int i = 0; i < startOffsets.length; i++) {
                startOffsets[i] = activity.timeDifference((String) mapList.get(i).get("starttime"), minTime);
                endOffsets[i] = activity.timeDifference((String) mapList.get(i).get("endtime"), minTime);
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

            // On ties the earliest index is kept, e.g. counts {70, 30, 70} give maxStepIndex 0.
            for (int i = 0; i < stepCounts.length; i++) {
                if (maxV == stepCounts[i]) {
                    maxStep = maxV;
                    maxStepIndex = i;
                    break;
                }
            }

            // 将滑动手势作用于当前视图
            setOnTouchListener(this);
            // The indicator stays visible for three seconds after new data; a new timer is added
            // on every non-empty call.
            handler.postDelayed(new HideIndicatorTask(this), 3000);
        }
    }

    /**
     * After this, onDraw and a touch-up would hit the nulled paint and handler, so it belongs at
     * the end of the view's use.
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

        // Bars stand on the line at 90% of the height; the strip below it holds the start and end
        // labels.
        float bottomBorder = h * 0.9F;
        float timeHeight = h * 0.1F;

        float factor = 1.0F;

        Paint.FontMetrics tmpMetric = chartPaint.getFontMetrics();
        float chartTextH = (float) Math.ceil(tmpMetric.descent - tmpMetric.ascent);

        // Without data, the frame shows only the white fill.
        if (stepCounts == null || stepCounts.length <= 0) {
            super.onDraw(canvas);
            return;
        }

        //----------------------------------------------------------------------
        // 处理百分比问题
        float chartW = w * 0.8F;
        float chartH = h * 0.6F;

        // 以最后一段的结束偏移作为总时长
        float xPixelPerI = factor * chartW
                / (endOffsets[endOffsets.length - 1] == 0L ? 1L : endOffsets[endOffsets.length - 1]);
        // Example for both scales: width 500 gives chartW 400, and a last end offset of 100 gives
        // 4 px per unit. With height 400, chartH is 240, so maxStep 200 gives 1.2 px per step.
        float yPixelPerI = factor * 1.0F * chartH / maxStep;

        //----------------------------------------------------------------------
        // 处理 x 轴移动问题
        float xAxisX = (w - chartW) / 2;
        float xIndexLineX = 0;

        // Keeps the line inside the chart. With width 500 the chart spans 50 to 450, so a finger
        // at 10 puts the line at 50; before any move it sits at the left edge.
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
            // Three colour bands, below 100, 100 to 499, and 500 and up; a negative count takes
            // the last colour.
            if (stepCounts[i] >= 0 && stepCounts[i] < 100) {
                chartPaint.setColor(activity.parseColor("f5a149"));
            } else if (stepCounts[i] >= 100 && stepCounts[i] < 500) {
                chartPaint.setColor(activity.parseColor("68bee1"));
            } else {
                chartPaint.setColor(activity.parseColor("f28185"));
            }

            // 如果当前绘制高度比原始高度小则增加高度，否则等于原始高度
            if (animatedCounts[i] < stepCounts[i]) {
                // The step is max(1, maxStep/10) and is narrowed to int when added; maxStep 40
                // gives 4 per frame. A bar that has reached or passed its count is set exactly to
                // it.
                animatedCounts[i] += Math.max(1.0F, maxStep * 1.0F / 10);
            } else {
                animatedCounts[i] = stepCounts[i];
            }

            float bHeight = animatedCounts[i];
            // Example at 4 px per unit: offsets 10 to 25 give a bar 60 px wide starting 40 px
            // right of xAxisX.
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

            // Maps the line's distance from the chart's left edge back to a time offset, which
            // addMillis adds to the first start time for the label.
            String timeVal = activity.addMillis(startTimeText, (long) ((xIndexLineX - xAxisX) / xPixelPerI));

            canvas.drawText(timeVal, xIndexLineX - chartPaint.measureText(timeVal) / 2, bottomBorder - chartH
                    - tmpMetric.bottom, chartPaint);

            // 保存当前字体大小，结束后还原
            float mAtrrTextSize = chartPaint.getTextSize();

            // 先通知框为空，当前选中区域为空
            Message msg = activity.dataHandler.obtainMessage();
            // Sent on every draw while the indicator shows, animation frames included. "0" goes
            // first so a line in a gap reads 0 and a line over a bar ends on that bar's count.
            msg.obj = "0";
            activity.dataHandler.sendMessage(msg);

            for (int i = 0; i < stepCounts.length; i++) {
                float bWidth = xPixelPerI * (endOffsets[i] - startOffsets[i]);
                float bStartX = xAxisX + xPixelPerI * startOffsets[i];

                // Both edges count as inside, and the loop stops at the first hit, so a shared
                // edge reports the earlier bar.
                if (xIndexLineX >= bStartX && xIndexLineX <= bStartX + bWidth) {
                    // 通知选中柱的步数
                    msg = activity.dataHandler.obtainMessage();
                    msg.obj = stepCounts[i] + "";
                    activity.dataHandler.sendMessage(msg);

                    break;
                }
            }

            // 还原文字大小
            chartPaint.setTextSize(mAtrrTextSize);
        }

        //----------------------------------------------------------------------
        // 绘制底部时间栏
        chartPaint.setColor(activity.parseColor("e5e1c6"));
        // Fills the time strip, then centres the first start time under the chart's left edge and
        // the last end time under its right edge.
        canvas.drawRect(0, bottomBorder, w, h, chartPaint);
        chartPaint.setColor(activity.parseColor("000000"));
        canvas.drawText(startTimeText, xAxisX - chartPaint.measureText(startTimeText) / 2, bottomBorder
                + timeHeight / 2 + chartTextH / 2 - tmpMetric.bottom, chartPaint);
        canvas.drawText(endTimeText, xAxisX + chartW - chartPaint.measureText(endTimeText) / 2, bottomBorder
                + timeHeight / 2 + chartTextH / 2 - tmpMetric.bottom, chartPaint);

        //----------------------------------------------------------------------
        // 持续重绘动画
        if (animatedCounts[maxStepIndex] != maxStep) {
            // The tallest bar is the last to finish because all bars share one step size, so
            // checking it alone is enough to stop redrawing.
            invalidate();
        }

        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Multi-pointer events are returned unconsumed before any field changes.
        pointerCount = event.getPointerCount();
        if (pointerCount >= 2) {
            // 多指触控不处理
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A tap without movement shows the line at the last recorded moveX.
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
            // Every lift schedules another hide and earlier timers still run, so a pending timer
            // can hide the line during a drag until the next move restores it.
            handler.postDelayed(new HideIndicatorOnUpTask(this), 3000);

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
