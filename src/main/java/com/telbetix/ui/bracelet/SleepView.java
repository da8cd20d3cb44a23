/*
 * Draws a sleep chart: a row of colored bars, one per sample, under a legend of the sleep states
 * present, with start and end time labels beneath. setData unpacks a map into the byte samples,
 * the label times, the largest sample and a sorted list of distinct states, and onDraw reads all
 * of these. init must run before the first draw, because it creates the shared paint and sets
 * selfView, both of which onDraw uses. Each touch invalidates the view, and lifting a finger also
 * posts a redraw 3 seconds later through the handler.
 */
package com.telbetix.ui.bracelet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telbetix.calendarview.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SleepView extends View implements View.OnTouchListener{

	private Context context;
	private SleepView selfView;
	private byte[] sleepData;
	private int maxValue;
	/**
	 * Distinct sample values with 1 folded into 2, sorted by IntegerComparator; this list drives
	 * the legend.
	 */
	private List stateTypes;
	private Paint paint;
	
	private String startTime;
	private long durationMillis;
	private String endTime;
	
	/**
	 * Sample count read from the map; setData keeps at most 100 samples even when this count is
	 * larger.
	 */
	private int sampleLimit;
	
	
	private Handler handler=new Handler();
	
	public SleepView(Context context) {
		super(context);
		this.context=context;
	}
	public SleepView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context=context;
	}
	
	public SleepView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
	}
	
	/**
	 * Must be called before the view is first drawn, since paint and selfView are only set here
	 * and onDraw reads both. It also posts a SleepViewRefreshRunnable to run 3 seconds later.
	 */
	public void init()
	{
		selfView=this;
		paint=new Paint();
		paint.setStrokeWidth(1);
		this.setOnTouchListener(this);
		handler.postDelayed(new SleepViewRefreshRunnable(this), 3000);
	}
	
	@SuppressWarnings("unchecked")
	public void setData(Map map)
	{
		// The start and end time strings read here are drawn as the axis labels in onDraw.
		sleepData=(byte[]) map.get("zuotuData");
		sampleLimit=(Integer) map.get("zuotu_bzw");
		startTime=(String) map.get("starttime");
		endTime=(String) map.get("endtime");
		
		durationMillis=AppUtils.elapsedMillis((String)map.get("endtime"), (String)map.get("starttime"));
		
		byte[] realSleepData=null;
		// Keeps only the first min(sampleLimit, 100) samples and makes them the new sleepData.
		// With no data, or a count of zero or less, sleepData stays as read, and maxValue and
		// stateTypes keep their earlier values.
		if(sleepData!=null&&sleepData.length>0&&sampleLimit>0)
		{
			int realDataLen=sampleLimit>100?100:sampleLimit;
			realSleepData=new byte[realDataLen];
			System.arraycopy(sleepData, 0, realSleepData, 0, realSleepData.length);
			sleepData=realSleepData;
		}
		
		
		
		if(realSleepData!=null&&realSleepData.length>0)
		{
			// Bytes are masked with 0xff so that values 128 to 255 count as positive. For example,
			// samples 2, 4, 3 give maxValue 4, which onDraw uses to scale bar heights.
			int max=realSleepData[0]&0xff;
			for(int i=1;i<realSleepData.length;i++)
			{
				if((realSleepData[i]&0xff)>max)
					max=realSleepData[i]&0xff;
			}
			maxValue=max;
		}
		
		if(realSleepData!=null&&realSleepData.length>0)
		{
			stateTypes=new ArrayList();
			// Every sample's state, the first one's included, gets a legend entry.
			for(int i=0;i<realSleepData.length;i++)
			{
				int curValue=realSleepData[i]&0xff;
				// Value 1 is folded into 2, so both share one legend entry, just as they share a
				// bar height in onDraw.
				if(curValue==1)
					curValue=2;
				
				if(!stateTypes.contains(curValue))
					stateTypes.add(curValue);
			}
			Collections.sort(stateTypes,new IntegerComparator(this));
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		byte[] data=sleepData;
		int max=maxValue;
		List states=stateTypes;
		
		canvas.drawColor(AppUtils.parseColor("ffffff"));
		
		int w=selfView.getWidth();
		int h=selfView.getHeight();
		
		FontMetrics fontMetrics=paint.getFontMetrics();
		float fontHeight=(float) Math.ceil((fontMetrics.descent-fontMetrics.ascent));
		
		// The plot takes the middle 70% of the width. For example, w = 400 gives drawWidth 280 and
		// xOffset 60, and with 100 samples each bar is 2.8 px wide.
		float drawWidth=1f*w*0.7f;
		float barwidth=data==null?0:1f*drawWidth/data.length;
		float baseline=h*0.8f;
		// Bars rise from a baseline at 80% of the height, and a value equal to max reaches h/3
		// (integer division) above it. For example, h = 300 and max = 4 give 25 px per unit, so a
		// value-3 bar is 75 px tall and runs from y = 240 up to 165.
		float scaleOfValue=1f*(h/3)/max;
		float xOffset=(w-drawWidth)/2.0f;
		
		if(states!=null&&states.size()>0)
		{
			// Legend cells are a thirteenth of (w - 20), with a gap of three cells, so in each row
			// one entry starts at one cell and the other at five cells. Only the first four sorted
			// states are drawn; any further state gets no entry.
			int legendWidth=w-20;
			int cols=13;
			float cellWidth=1f*legendWidth/cols;
			float cellPadding=cellWidth*3;
			float beginWidth=0;
			
			for(int j=0;j<states.size();j++)
			{
				String label="";
				// A state outside 1 to 4 leaves the label empty and keeps the color left on the
				// paint from before.
				switch((Integer)states.get(j))
				{
				case 1:
					label=context.getResources().getString(R.string.getup_in_night);
					paint.setColor(AppUtils.parseColor("f50c0c"));
					break;
				case 2:
					label=context.getResources().getString(R.string.wake);
					paint.setColor(AppUtils.parseColor("f58c0c"));
					break;
				case 3:
					label=context.getResources().getString(R.string.light_sleep);
					paint.setColor(AppUtils.parseColor("49b4fa"));
					break;
				case 4:
					label=context.getResources().getString(R.string.deep_sleep);
					paint.setColor(AppUtils.parseColor("0c7ab9"));
					break;
				}
				
				// first two legend entries go in the top row, the next two in the second row
				if(j==0||j==1)
				{
					float left=(j+1)*cellWidth+(beginWidth+j*cellPadding);
					canvas.drawRect(left, 5,left+15,20, paint);
					paint.setColor(AppUtils.parseColor("919297"));
					// Swatches are 15 px squares, and the label starts 3 px to their right with
					// its baseline set so the text height is centred on the swatch. The paint
					// turns grey for the text, so the next entry's switch sets its own color
					// again.
					canvas.drawText(label,left+15+3,5+(15-fontHeight)/2.0f+fontHeight-fontMetrics.bottom,paint);
				}
				else if(j==2||j==3)
				{
					float left=(j+1-2)*cellWidth+(beginWidth+(j-2)*cellPadding);
					canvas.drawRect(left, 27.5f,left+15,42.5f,paint);
					paint.setColor(AppUtils.parseColor("919297"));
					canvas.drawText(label,left+15+3,27.5f+(15-fontHeight)/2.0f+fontHeight-fontMetrics.bottom,paint);
				}
			}
		}
		
		// Starting color for the bars; a sample value outside 1 to 4 keeps whatever color the
		// previous bar set. Values 1 to 4 also set text size 17, which stays on the shared paint
		// for the time labels and the next frame's legend.
		paint.setColor(AppUtils.parseColor("135c91"));
		if(data!=null&&data.length>0)
		{
			for(int i=0;i<data.length;i++)
			{
				switch(data[i]&0xff)
				{
				case 1:
					paint.setColor(AppUtils.parseColor("f58c0c"));
					paint.setTextSize(17);
					break;
				case 2:
					paint.setColor(AppUtils.parseColor("f58c0c"));
					paint.setTextSize(17);
					break;
				case 3:
					paint.setColor(AppUtils.parseColor("49b4fa"));
					paint.setTextSize(17);
					break;
				case 4:
					paint.setColor(AppUtils.parseColor("0c7ab9"));
					paint.setTextSize(17);
					break;
				}
				
				int cursleep=data[i]&0xff;
				if(cursleep==1)
					cursleep=2;
				// Each bar fills one slot from the baseline up to value times scale, with value 1
				// drawn as tall as 2.
				canvas.drawRect(xOffset+i*barwidth,baseline-cursleep*scaleOfValue,xOffset+i*barwidth+barwidth,baseline,paint);
			}
		}
		
		if(data!=null&&data.length>0)
		{

			
			paint.setStrokeWidth(1);
			paint.setAntiAlias(true);
			paint.setColor(AppUtils.parseColor("808080"));
			// The start time is centred under the plot's left edge and the end time under its
			// right edge, each clamped to stay inside the view. Both sit halfway between the
			// baseline and the bottom.
			float xOffsetLeft=xOffset-paint.measureText(startTime)/2;
			float yOffsetLeft=baseline+(h-baseline)/2;
			xOffsetLeft=xOffsetLeft<0?0:xOffsetLeft;
			float xOffsetRight=xOffset+drawWidth-paint.measureText(endTime)/2;
			xOffsetRight=xOffsetRight+paint.measureText(endTime)>w?w-paint.measureText(endTime):xOffsetRight;
			float yOffsetRight=baseline+(h-baseline)/2;
			canvas.drawText(startTime,xOffsetLeft,yOffsetLeft+fontHeight/2-fontMetrics.bottom,paint);
			canvas.drawText(endTime,xOffsetRight, yOffsetRight+fontHeight/2-fontMetrics.bottom ,paint);
			paint.setColor(Color.RED);
		}
		
		super.onDraw(canvas);
	}
	
	private float downX;
	private float downY;
	private float moveX;
	private float moveY;
	private float downX2;
	private float downY2;
	private float moveX2;
	private float moveY2;
	boolean touchActive=true;
	private int pointerCount;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		pointerCount=event.getPointerCount();
		if(pointerCount>=2){
			return false;//禁止触屏的多点触控事件
		}
		
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			touchActive=true;
			downX=event.getX(0);
			downY=event.getY(0);
			// toggled flips on down and again on up, so a complete tap leaves it unchanged.
			toggled=!toggled;
			if(pointerCount>=2){
				downX2=event.getX(1);
				downY2=event.getY(1);
			}
		}
		if(event.getAction()==MotionEvent.ACTION_MOVE)
		{
			touchActive=true;
			event.getX(0);
			moveX=event.getX(0);
			moveY=event.getY(0);
			if(pointerCount>=2){
				moveX2=event.getX(1);
				moveY2=event.getY(1);
			}
		}
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			// Every lift schedules a SleepViewRedrawRunnable 3 seconds later.
			handler.postDelayed(new SleepViewRedrawRunnable(this), 3000);
			if(pointerCount>=2){
				Log.i("isDownOfDouble ACTION_UP",String.valueOf(downY2));
				return true;
			}
			toggled=!toggled;
		}
		invalidate();
		// Consuming the down event is what keeps the following move and up events coming to this
		// listener.
		return true;
	}
	
	private boolean toggled=false;
	
}
