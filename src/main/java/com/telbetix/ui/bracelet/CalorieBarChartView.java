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

/**
 * Animated bar chart of calorie entries on a time axis; touching shows a time line and the value
 * of the bar under it.
 */
final class CalorieBarChartView extends View implements View.OnTouchListener
{
  final CalorieDetailsActivity activity;
  private int[] calories;
  private int[] stackedCalories;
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
  private CalorieBarChartView chartView;
  boolean labelVisible = true;
  private boolean toggled = false;
  private float downX;
  private float downY;
  private float touchX;
  private float touchY;
  private float secondDownX;
  private float secondDownY;
  private float secondMoveX;
  private float secondMoveY;
  private long[] startOffsets = null;
  private long[] endOffsets = null;
  private int pointerCount;

  public CalorieBarChartView(CalorieDetailsActivity paramCalorieDetailsActivity, Context paramContext)
  {
    super(paramContext);
    this.activity = paramCalorieDetailsActivity;
  }

  public final void initPaint()
  {
    this.chartView = this;
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setStrokeWidth(1.0F);
  }

  /**
   * An empty "calorie" list sets nothing: calories stays null, onDraw paints only the background
   * and no touch listener is attached.
   */
  public final void setData(Map paramMap)
  {
    List localList = (List)paramMap.get("calorie");
    if (localList.size() > 0)
    {
      this.calories = new int[localList.size()];
      for (int j = 0; j < this.calories.length; j++)
        this.calories[j] = ((Integer)((Map)localList.get(j)).get("calorie")).intValue();
      this.minStartTime = ((String)paramMap.get("minstarttime"));
      // The last entry's endtime closes the time range, so entries are expected in time order.
      this.endTime = ((String)((Map)localList.get(-1 + localList.size())).get("endtime"));
      CalorieDetailsActivity localCalorieDetailsActivity1 = this.activity;
      this.totalDuration = CalorieDetailsActivity.diffMillisAlt(this.endTime, this.minStartTime);
      this.startOffsets = new long[localList.size()];
      this.endOffsets = new long[localList.size()];
      String str = (String)paramMap.get("minstarttime");
      // Offsets are milliseconds from minstarttime; they place and size each bar on the x axis.
      for (int k = 0; k < this.startOffsets.length; k++)
      {
        long[] arrayOfLong1 = this.startOffsets;
        CalorieDetailsActivity localCalorieDetailsActivity2 = this.activity;
        String str1 = (String)((Map)localList.get(k)).get("starttime");
        arrayOfLong1[k] = CalorieDetailsActivity.diffMillis(str1, str);
        long[] arrayOfLong2 = this.endOffsets;
        CalorieDetailsActivity localCalorieDetailsActivity3 = this.activity;
        String str2 = (String)((Map)localList.get(k)).get("endtime");
        arrayOfLong2[k] = CalorieDetailsActivity.diffMillis(str2, str);
      }
      this.rates = new float[this.calories.length];
      // Float division: an entry whose start equals its end gives Infinity or NaN, not an
      // exception.
      for (int m = 0; m < this.rates.length; m++)
        this.rates[m] = (this.calories[m] * 1.0F / (float)(this.endOffsets[m] - this.startOffsets[m]) / 1000.0F);
      this.maxRate = this.rates[0];
      for (int n = 0; n < this.rates.length; n++)
        if (this.rates[n] > this.maxRate)
          this.maxRate = this.rates[n];
      this.stackedCalories = new int[this.calories.length];
      // Running totals, e.g. calories {3, 5, 2} give {3, 8, 10}.
      for (int i1 = 0; i1 < this.stackedCalories.length; i1++)
        for (int i4 = 0; i4 <= i1; i4++)
          this.stackedCalories[i1] = (this.calories[i4] + this.stackedCalories[i1]);
      this.drawnCalories = new int[this.calories.length];
      for (int i2 = 0; i2 < this.drawnCalories.length; i2++)
        this.drawnCalories[i2] = 0;
      int i3 = this.calories[0];
      for (int i5 = 1; i5 < this.calories.length; i5++)
        if (this.calories[i5] > i3)
          i3 = this.calories[i5];
      this.maxCalories = i3;
      // maxIndex is the first index holding the maximum, e.g. {3, 5, 5} gives 1.
      for (int i6 = 0;i6 < this.calories.length; i6++)
      {
        if (this.maxCalories != this.calories[i6])
          continue;
        this.maxIndex = i6;
        break;
      }
      setOnTouchListener(this);
      // Hides the touch label three seconds after the data arrives.
      this.handler.postDelayed(new ChartHintHideTask(this), 3000L);
    }
  }

  /**
   * onDraw and onTouch dereference paint and handler, so call this only once the view is no longer
   * drawn or touched.
   */
  final void recycle()
  {
    if (this.paint != null)
      this.paint = null;
    if (this.handler != null)
      this.handler = null;
  }

  protected final void onDraw(Canvas paramCanvas)
  {
    paramCanvas.drawColor(CalorieDetailsActivity.parseColor("ffffff"));
    int i = this.chartView.getWidth();
    int j = this.chartView.getHeight();
    // Baseline at 90% of the height; bars rise at most 60% of the height above it.
    float f1 = 0.9F * j;
    Paint.FontMetrics localFontMetrics = this.paint.getFontMetrics();
    float f2 = (float)Math.ceil(localFontMetrics.descent - localFontMetrics.ascent);
    float f3 = 0.8F * i;
    float f4 = 0.6F * j;
    // Left margin that centres the 80% chart width, e.g. width 500 gives f3 = 400 and f5 = 50.
    float f5 = (i - f3) / 2.0F;
    if ((this.calories != null) && (this.calories.length > 0))
    {
      // horizontal scale: pixels per millisecond of the whole time range
      float f6;
      // A zero range would divide by zero, so the full width is used as the scale instead.
      if (this.totalDuration == 0L)
        f6 = 1.0F * f3;
      else
        f6 = 1.0F * f3 / (float)this.totalDuration;
      // Pixels per calorie unit, e.g. f4 = 300 and maxCalories 600 give 0.5.
      float f7 = 1.0F * f4 / this.maxCalories;
      // touch position clamped to the chart area
      float f8 = this.touchX;
      if (f8 <= f5)
        f8 = f5;
      if (f8 >= f5 + f3)
        f8 = f5 + f3;
      this.paint.setColor(CalorieDetailsActivity.parseColor("135c91"));
      // Colour bands: 0 to 14285, 14286 to 71428, and everything else including negatives. A
      // growth step may overshoot; the next frame snaps the height to the real value.
      for (int k = 0; k < this.calories.length; k++)
      {
        if ((this.calories[k] >= 0) && (this.calories[k] < 14286))
          this.paint.setColor(CalorieDetailsActivity.parseColor("f5a149"));
        else if ((this.calories[k] >= 14286) && (this.calories[k] < 71429))
          this.paint.setColor(CalorieDetailsActivity.parseColor("68bee1"));
        else
          this.paint.setColor(CalorieDetailsActivity.parseColor("f28185"));
        // bars grow by a tenth of the maximum on each frame, rounded up so that a maximum under 10
        // still grows
        if (this.drawnCalories[k] < this.calories[k])
          this.drawnCalories[k] = ((int)Math.ceil(this.drawnCalories[k] + this.maxCalories * 1.0F / 10.0F));
        else
          this.drawnCalories[k] = this.calories[k];
        float f9 = (this.endOffsets[k] - this.startOffsets[k]) * f6;
        float f10 = this.startOffsets[k] * f6 + f5;
        paramCanvas.drawRect(f10, f1 - this.drawnCalories[k] * f7, f10 + f9, f1, this.paint);
      }
      if (this.labelVisible)
      {
        this.paint.setColor(CalorieDetailsActivity.parseColor("808080"));
        paramCanvas.drawLine(f8, f1, f8, f1 - f4, this.paint);
        this.paint.setTextSize(15.0F);
        this.paint.setColor(CalorieDetailsActivity.parseColor("000000"));
        // Time under the line is minStartTime plus (f8 - f5) / f6 milliseconds; an untouched chart
        // puts the line at the left edge.
        String str1 = CalorieDetailsActivity.addTimeOffset(this.minStartTime, (long)((f8 - f5) / f6));
        paramCanvas.drawText(str1, f8 - this.paint.measureText(str1) / 2.0F, f1 - f4 - localFontMetrics.bottom, this.paint);
        float f11 = this.paint.getTextSize();
        // "0.00" is sent on every labelled frame and a bar value follows only when the line is
        // over a bar, so the header resets between bars.
        Message localMessage1 = this.activity.refreshHandler.obtainMessage();
        localMessage1.obj = "0.00";
        this.activity.refreshHandler.sendMessage(localMessage1);
        // label the bar under the touch position, if any
        for (int m = 0; m < this.calories.length; m++)
        {
          float f12 = (this.endOffsets[m] - this.startOffsets[m]) * f6;
          float f13 = this.startOffsets[m] * f6 + f5;
          if (!(f8 >= f13) || !(f8 <= f12 + f13))
            continue;
          this.paint.setTextSize(20.0F);
          this.paint.setColor(CalorieDetailsActivity.parseColor("e43820"));
          String str2 = this.activity.calorieFromSteps(this.calories[m]);
          paramCanvas.drawText(str2, f8 - this.paint.measureText(str2) / 2.0F, f1 - f4 - localFontMetrics.bottom, this.paint);
          Message localMessage2 = this.activity.refreshHandler.obtainMessage();
          localMessage2.obj = str2;
          this.activity.refreshHandler.sendMessage(localMessage2);
          this.paint.setTextSize(15.0F);
          this.paint.setColor(CalorieDetailsActivity.parseColor("000000"));
          String str3 = CalorieDetailsActivity.addTimeOffset(this.minStartTime, (long)((f8 - f5) / f6));
          paramCanvas.drawText(str3, f8 - this.paint.measureText(str3) / 2.0F, f1 - f4 - f2 - 2.0F * localFontMetrics.bottom, this.paint);
          break;
        }
        this.paint.setTextSize(f11);
      }
      this.paint.setColor(CalorieDetailsActivity.parseColor("e5e1c6"));
      paramCanvas.drawRect(0.0F, f1, i, j, this.paint);
      this.paint.setColor(CalorieDetailsActivity.parseColor("544a4b"));
      // Every bar grows by the same step, so the tallest bar finishes last; redrawing stops once
      // it reaches maxCalories.
      if (this.drawnCalories[this.maxIndex] != this.maxCalories)
        invalidate();
    }
    super.onDraw(paramCanvas);
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean bool = true;
    // Gestures with two or more pointers are passed on unhandled by returning false.
    this.pointerCount = paramMotionEvent.getPointerCount();
    if (this.pointerCount >= 2)
    {
      bool = false;
    }
    else
    {
      // Only MOVE updates touchX, so a tap without moving keeps the last line position.
      if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
      {
        this.labelVisible = true;
        this.downX = paramMotionEvent.getX(0);
        this.downY = paramMotionEvent.getY(0);
        this.toggled = (!this.toggled);
        if (this.pointerCount >= 2)
        {
          this.secondDownX = paramMotionEvent.getX(1);
          this.secondDownY = paramMotionEvent.getY(1);
        }
      }
      if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
      {
        this.labelVisible = true;
        paramMotionEvent.getX(0);
        this.touchX = paramMotionEvent.getX(0);
        this.touchY = paramMotionEvent.getY(0);
        if (this.pointerCount >= 2)
        {
          this.secondMoveX = paramMotionEvent.getX(1);
          this.secondMoveY = paramMotionEvent.getY(1);
        }
      }
      if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
      {
        // Each UP posts its own hide and earlier posts are not removed, so a label can vanish
        // under three seconds after a later touch.
        this.handler.postDelayed(new ChartTouchHideTask(this), 3000L);
        if (this.pointerCount >= 2)
        {
          Log.i("isDownOfDouble ACTION_UP", new StringBuilder(String.valueOf(this.secondDownY)).toString());
          return bool;
        }
        this.toggled = (!this.toggled);
      }
      invalidate();
    }
    return bool;
  }
}
