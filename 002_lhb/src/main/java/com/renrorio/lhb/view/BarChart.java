/*
 * Draws a bar chart of signed percentages on white, with a horizontal axis at the height returned
 * by getxPosition(). Each value gets a 50-pixel red bar in its own 100-pixel column, starting at x
 * = 90 + 100i. Bars rise above the axis for positive values and hang below it for zero or negative
 * ones, with length equal to the magnitude times getStepValue(). The formatted value is written
 * past the bar's far end, and the time label goes on the other side of the axis.
 */
package com.renrorio.lhb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.renrorio.lhb.utils.GraduationCalculate;

import java.text.NumberFormat;

public class BarChart extends View {
	
	private Paint myPaint;
	private String[] times = null;
	private GraduationCalculate gra = null;
	private float[] values = null;
	private NumberFormat nf;
	public BarChart(Context context, String[] times, GraduationCalculate gra) {
		super(context);
		this.times= times;
		// Values are read from the calculator once, here; onDraw indexes them with the times
		// array, so there must be at least as many values as times.
		this.values = gra.getValues();
		this.gra = gra;
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
	}

	
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		myPaint = new Paint();
		myPaint.setColor(Color.BLACK);
		 // With five or more entries the axis grows with the columns (six entries reach x = 660);
		 // fewer entries use a fixed end at x = 550.
		 if (times.length >= 5){
		canvas.drawLine(60, gra.getxPosition(),
			 60+times.length * 100,
					gra.getxPosition(), myPaint);
		 }else{
			 
			 canvas.drawLine(60, gra.getxPosition(),
					550,
					gra.getxPosition(), myPaint);
		 }

		myPaint.setTextSize(18);
		for (int i = 0; i < times.length; i++) {
			float value = Math.abs(values[i]);

			if (values[i] > 0.0f) {
				myPaint.setColor(Color.argb(255, 255, 165, 0));

				canvas.drawText(nf.format(values[i]) + "%", 90 + i * 100,
						gra.getxPosition() - 10 - (int)(gra.getStepValue() * value),
						myPaint);
				myPaint.setColor(Color.RED);
				myPaint.setStyle(Paint.Style.FILL);
				
				
				/**
				 * 此时时间为两个，时间拼接时加了个～导致自动换行
				 */
				if(times[i].contains("~")){
					
					canvas.drawText(times[i].substring(0,times[i].indexOf("~")+1), 90 + i * 100,
							gra.getxPosition() + 20, myPaint);
					canvas.drawText(times[i].substring(times[i].indexOf("~")+1), 90 + i * 100,
							gra.getxPosition() + 40, myPaint);
					
				}else{
					canvas.drawText(times[i], 90 + i * 100,
							gra.getxPosition() + 20, myPaint);
				}

				canvas.drawRect(new Rect(90 + i * 100, gra.getxPosition()
						- (int)(gra.getStepValue() * value),
						90 + i * 100 + 50, gra.getxPosition()), myPaint);

			} else {
				// Zero also lands in this branch, giving a bar of no height with labels placed as
				// for a negative value.
				myPaint.setColor(Color.argb(255, 255, 165, 0));

				canvas.drawText(nf.format(values[i]) + "%", 90 + i * 100,
						gra.getxPosition() + 20 + (int)(gra.getStepValue() * value),
						myPaint);
				myPaint.setColor(Color.RED);
				myPaint.setStyle(Paint.Style.FILL);
				
				
				if(times[i].contains("~")){
					canvas.drawText(times[i].substring(0,times[i].indexOf("~")+1), 90 + i * 100,
							gra.getxPosition() - 30, myPaint);
					canvas.drawText(times[i].substring(times[i].indexOf("~")+1), 90 + i * 100,
							gra.getxPosition() - 10, myPaint);
				}else{
					canvas.drawText(times[i], 95 + i * 100, gra.getxPosition()
							- 10, myPaint);
				}

				canvas.drawRect(
						new Rect(90 + i * 100, gra.getxPosition(), 90 + i * 100
								+ 50, gra.getxPosition()
								+ (int)(gra.getStepValue() * value)), myPaint);

			}

		}

	}

}
