/*
 * Draws a list of timed calorie values as bars, with a touch cursor. setData reads a map whose
 * "calorie" list holds items with "calorie", "starttime" and "endtime", turns them into
 * millisecond offsets from "minstarttime" and finds the largest value. onDraw then maps time onto
 * 80% of the width and values onto 60% of the height, growing the bars frame by frame. A
 * one-finger drag moves a vertical cursor that shows the time and the label of the bar under it,
 * which is also sent to the activity's refreshHandler, and delayed tasks hide that label.
 * initPaint must run before the first draw.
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

final class CalorieBarChartView extends View implements View.OnTouchListener
{
  /**
   * Owning activity; it supplies refreshHandler for cursor values and calorieFromSteps for bar
   * labels.
   */
  final CalorieDetailsActivity activity;
  /**
   * Raw value per bar, in list order; it stays null until setData gets a non-empty list.
   */
  private int[] calories;
  private int[] stackedCalories;
  /**
   * Heights shown in the current animation frame; they start at zero and climb toward calories.
   */
  private int[] drawnCalories;
  private Paint paint;
  private int maxCalories;
  private int maxIndex;
  private float[] rates;
  private float maxRate;
  private String minStartTime;
  private String endTime;
  private long totalDuration;
  private Handler handler = new Handler();
  /**
   * Set to this by initPaint; onDraw reads the view size through it.
   */
  private CalorieBarChartView chartView;
  /**
   * Cleared by the delayed hide tasks, and set again by any one-finger down or move.
   */
  boolean labelVisible = true;
  private boolean toggled = false;
  private float downX;
  private float downY;
  /**
   * Last one-finger move position; onDraw clamps touchX to the chart to place the cursor.
   */
  private float touchX;
  private float touchY;
  private float secondDownX;
  private float secondDownY;
  private float secondMoveX;
  private float secondMoveY;
  /**
   * Bar start and end, in milliseconds after minStartTime, with one entry per list item.
   */
  private long[] startOffsets = null;
  private long[] endOffsets = null;
  private int pointerCount;

  /**
   * The context goes only to the View superclass; CalorieChartHandler passes the activity for both
   * arguments.
   */
  public CalorieBarChartView(CalorieDetailsActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }

  public final void initPaint()
  {
    this.chartView = this;
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setStrokeWidth(1.0F);
  }

  /**
   * An empty "calorie" list leaves every array null, so onDraw paints only the background, and no
   * touch listener or hide task is set.
   */
  public final void setData(Map data)
  {
    List list = (List)data.get("calorie");
    if (list.size() > 0)
    {
      this.calories = new int[list.size()];
      for (int i = 0; i < this.calories.length; i++)
        this.calories[i] = ((Integer)((Map)list.get(i)).get("calorie")).intValue();
      this.minStartTime = ((String)data.get("minstarttime"));
      this.endTime = ((String)((Map)list.get(list.size() - 1)).get("endtime"));
      // The span from minstarttime to the last item's endtime is the full horizontal range that
      // onDraw spreads across chartWidth.
      this.totalDuration = CalorieDetailsActivity.diffMillisAlt(this.endTime, this.minStartTime);
      this.startOffsets = new long[list.size()];
      this.endOffsets = new long[list.size()];
      String minTime = (String)data.get("minstarttime");
      for (int i = 0; i < this.startOffsets.length; i++)
      {
        this.startOffsets[i] = CalorieDetailsActivity.diffMillis((String)((Map)list.get(i)).get("starttime"), minTime);
        this.endOffsets[i] = CalorieDetailsActivity.diffMillis((String)((Map)list.get(i)).get("endtime"), minTime);
      }
      this.rates = new float[this.calories.length];
      // Each bar's rate is its value divided by its length in milliseconds and then by 1000;
      // maxRate keeps the largest rate.
      for (int i = 0; i < this.rates.length; i++)
        this.rates[i] = (this.calories[i] * 1.0F / (float)(this.endOffsets[i] - this.startOffsets[i]) / 1000.0F);
      this.maxRate = this.rates[0];
      for (int i = 0; i < this.rates.length; i++)
        if (this.rates[i] > this.maxRate)
          this.maxRate = this.rates[i];
      this.stackedCalories = new int[this.calories.length];
      // Running sums: calories {3, 5, 2} give stackedCalories {3, 8, 10}.
      for (int i = 0; i < this.stackedCalories.length; i++)
        for (int j = 0; j <= i; j++)
          this.stackedCalories[i] = (this.calories[j] + this.stackedCalories[i]);
      this.drawnCalories = new int[this.calories.length];
      for (int i = 0; i < this.drawnCalories.length; i++)
        this.drawnCalories[i] = 0;
      int max = this.calories[0];
      for (int i = 1; i < this.calories.length; i++)
        if (this.calories[i] > max)
          max = this.calories[i];
      this.maxCalories = max;
      // maxIndex is the first bar holding the maximum, e.g. {4, 9, 9} gives 1; onDraw keeps
      // animating until that bar reaches full height.
      for (int i = 0;i < this.calories.length; i++)
      {
        if (this.maxCalories != this.calories[i])
          continue;
        this.maxIndex = i;
        break;
      }
      setOnTouchListener(this);
      // Hides the cursor label three seconds after loading, even if the chart is never touched.
      this.handler.postDelayed(new ChartHintHideTask(this), 3000L);
    }
  }

  final void recycle()
  {
    // onDraw uses paint and ACTION_UP uses handler, so call this only when the view will no longer
    // draw or get touches.
    if (this.paint != null)
      this.paint = null;
    if (this.handler != null)
      this.handler = null;
  }

  protected final void onDraw(Canvas canvas)
  {
    canvas.drawColor(CalorieDetailsActivity.parseColor("ffffff"));
    int w = this.chartView.getWidth();
    int h = this.chartView.getHeight();
    // Bars rise from a baseline at 90% of the height, and the strip below it is filled after the
    // bars are drawn.
    float baseline = 0.9F * h;
    Paint.FontMetrics metrics = this.paint.getFontMetrics();
    float textHeight = (float)Math.ceil(metrics.descent - metrics.ascent);
    float chartWidth = 0.8F * w;
    float chartHeight = 0.6F * h;
    // Left margin that centres the 80% chart width, e.g. width 500 gives chartWidth = 400 and
    // chartLeft = 50.
    float chartLeft = (w - chartWidth) / 2.0F;
    if ((this.calories != null) && (this.calories.length > 0))
    {
      // horizontal scale: pixels per millisecond of the whole time range
      float pixelsPerMilli;
      // A zero total span maps one millisecond to the whole chart width instead of dividing by
      // zero.
      if (this.totalDuration == 0L)
        pixelsPerMilli = 1.0F * chartWidth;
      else
        pixelsPerMilli = 1.0F * chartWidth / (float)this.totalDuration;
      // Pixels per calorie unit, e.g. chartHeight = 300 and maxCalories 600 give 0.5.
      float pixelsPerCalorie = 1.0F * chartHeight / this.maxCalories;
      // touch position clamped to the chart area
      float lineX = this.touchX;
      if (lineX <= chartLeft)
        lineX = chartLeft;
      if (lineX >= chartLeft + chartWidth)
        lineX = chartLeft + chartWidth;
      this.paint.setColor(CalorieDetailsActivity.parseColor("135c91"));
      for (int i = 0; i < this.calories.length; i++)
      {
        // Each bar's colour comes from its own value: 0 to 14285, 14286 to 71428, and everything
        // else, including negatives, each get a separate colour.
        if ((this.calories[i] >= 0) && (this.calories[i] < 14286))
          this.paint.setColor(CalorieDetailsActivity.parseColor("f5a149"));
        else if ((this.calories[i] >= 14286) && (this.calories[i] < 71429))
          this.paint.setColor(CalorieDetailsActivity.parseColor("68bee1"));
        else
          this.paint.setColor(CalorieDetailsActivity.parseColor("f28185"));
        // bars grow by a tenth of the maximum on each frame, rounded up so that a maximum under 10
        // still grows
        if (this.drawnCalories[i] < this.calories[i])
          this.drawnCalories[i] = ((int)Math.ceil(this.drawnCalories[i] + this.maxCalories * 1.0F / 10.0F));
        else
          this.drawnCalories[i] = this.calories[i];
        // E.g. chartWidth 400 over a 3,600,000 ms span gives 1/9000 px per ms, so a bar from
        // 1,800,000 to 2,700,000 ms starts 200 px right of chartLeft and is 100 px wide.
        float barWidth = (this.endOffsets[i] - this.startOffsets[i]) * pixelsPerMilli;
        float barStartX = this.startOffsets[i] * pixelsPerMilli + chartLeft;
        canvas.drawRect(barStartX, baseline - this.drawnCalories[i] * pixelsPerCalorie, barStartX + barWidth, baseline, this.paint);
      }
      if (this.labelVisible)
      {
        this.paint.setColor(CalorieDetailsActivity.parseColor("808080"));
        canvas.drawLine(lineX, baseline, lineX, baseline - chartHeight, this.paint);
        this.paint.setTextSize(15.0F);
        this.paint.setColor(CalorieDetailsActivity.parseColor("000000"));
        // Time under the line is minStartTime plus (lineX - chartLeft) / pixelsPerMilli
        // milliseconds; an untouched chart puts the line at the left edge.
        String timeText = CalorieDetailsActivity.addTimeOffset(this.minStartTime, (long)((lineX - chartLeft) / pixelsPerMilli));
        canvas.drawText(timeText, lineX - this.paint.measureText(timeText) / 2.0F, baseline - chartHeight - metrics.bottom, this.paint);
        float textSize = this.paint.getTextSize();
        // Each labelled frame first reports "0.00" and then the label of the bar under the cursor,
        // if any, so the last value the activity receives is that bar's label or zero.
        Message msg = this.activity.refreshHandler.obtainMessage();
        msg.obj = "0.00";
        this.activity.refreshHandler.sendMessage(msg);
        // label the bar under the touch position, if any
        for (int i = 0; i < this.calories.length; i++)
        {
          float barWidth = (this.endOffsets[i] - this.startOffsets[i]) * pixelsPerMilli;
          float barStartX = this.startOffsets[i] * pixelsPerMilli + chartLeft;
          // Both edges count as inside; on an edge shared by two bars the earlier bar wins because
          // of the break.
          if (!(lineX >= barStartX) || !(lineX <= barWidth + barStartX))
            continue;
          this.paint.setTextSize(20.0F);
          this.paint.setColor(CalorieDetailsActivity.parseColor("e43820"));
          String calorieText = this.activity.calorieFromSteps(this.calories[i]);
          canvas.drawText(calorieText, lineX - this.paint.measureText(calorieText) / 2.0F, baseline - chartHeight - metrics.bottom, this.paint);
          Message barMsg = this.activity.refreshHandler.obtainMessage();
          barMsg.obj = calorieText;
          this.activity.refreshHandler.sendMessage(barMsg);
          this.paint.setTextSize(15.0F);
          this.paint.setColor(CalorieDetailsActivity.parseColor("000000"));
          String barTimeText = CalorieDetailsActivity.addTimeOffset(this.minStartTime, (long)((lineX - chartLeft) / pixelsPerMilli));
          // The time is drawn again one text line higher, above the bar's value.
          canvas.drawText(barTimeText, lineX - this.paint.measureText(barTimeText) / 2.0F, baseline - chartHeight - textHeight - 2.0F * metrics.bottom, this.paint);
          break;
        }
        // Restores the 15 px size saved before the loop, because the hit branch switches sizes.
        this.paint.setTextSize(textSize);
      }
      this.paint.setColor(CalorieDetailsActivity.parseColor("e5e1c6"));
      canvas.drawRect(0.0F, baseline, w, h, this.paint);
      this.paint.setColor(CalorieDetailsActivity.parseColor("544a4b"));
      // Redraws continue until the tallest bar shows exactly maxCalories, e.g. a maximum of 95
      // steps 10, 20, ..., 90, 100 and snaps back to 95 on the next frame, which ends the loop;
      // smaller bars settle no later than that.
      if (this.drawnCalories[this.maxIndex] != this.maxCalories)
        invalidate();
    }
    super.onDraw(canvas);
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    boolean handled = true;
    // Two or more pointers return false without a redraw, so multi-finger gestures leave the
    // cursor where it was.
    this.pointerCount = event.getPointerCount();
    if (this.pointerCount >= 2)
    {
      handled = false;
    }
    else
    {
      // Only MOVE updates touchX, so a tap without moving keeps the last line position.
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        this.labelVisible = true;
        this.downX = event.getX(0);
        this.downY = event.getY(0);
        // toggled flips on each down and again on each one-pointer up.
        this.toggled = (!this.toggled);
        if (this.pointerCount >= 2)
        {
          this.secondDownX = event.getX(1);
          this.secondDownY = event.getY(1);
        }
      }
      if (event.getAction() == MotionEvent.ACTION_MOVE)
      {
        this.labelVisible = true;
        event.getX(0);
        this.touchX = event.getX(0);
        this.touchY = event.getY(0);
        if (this.pointerCount >= 2)
        {
          this.secondMoveX = event.getX(1);
          this.secondMoveY = event.getY(1);
        }
      }
      if (event.getAction() == MotionEvent.ACTION_UP)
      {
        // Each release schedules its own hide three seconds later; earlier ones stay queued, so
        // one can fire during a later touch.
        this.handler.postDelayed(new ChartTouchHideTask(this), 3000L);
        if (this.pointerCount >= 2)
        {
          Log.i("isDownOfDouble ACTION_UP", String.valueOf(this.secondDownY));
          return handled;
        }
        this.toggled = (!this.toggled);
      }
      invalidate();
    }
    return handled;
  }
}
