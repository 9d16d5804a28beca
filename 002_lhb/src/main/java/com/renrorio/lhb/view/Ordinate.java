/*
 * Draws a vertical yield axis at fixed pixel positions, with a tick and a red percent label every
 * 40 px upward from y=500. The values come from GraduationCalculate. When |min| + max is below 1,
 * they are fractional and shown with at most one decimal; otherwise they are whole numbers. A
 * negative minimum extends the axis line to y=520.
 */
package com.renrorio.lhb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.renrorio.lhb.utils.GraduationCalculate;

import java.text.NumberFormat;

public class Ordinate extends View{
	
	private GraduationCalculate gra;
	private int[] array;
	private float[] array1;
	public Ordinate(Context context,GraduationCalculate gra) {
		super(context);
		// Only one of array and array1 is filled, and onDraw repeats this test to pick the same
		// one; for example, min -0.2 and max 0.5 give 0.7, so the fractional labels are used.
		if(Math.abs(gra.getMin())+gra.getMax()<1){
			array1=gra.getArray1();
		}else{
		this.array=gra.getArray();
		}
		this.gra=gra;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		Paint myPaint=new Paint();
		myPaint.setColor(Color.BLACK);
		
		if(gra.getMin()>=0){
			canvas.drawLine(60, 80, 60, 500, myPaint);
		}else{
			canvas.drawLine(60, 80, 60, 520, myPaint);
		}
		
		myPaint.setTextSize(22);
		canvas.drawText("收益率", 2, 60, myPaint);
		myPaint.setTextSize(18);
		if(Math.abs(gra.getMin())+gra.getMax()<1){
			NumberFormat nf=NumberFormat.getInstance();
			nf.setMaximumFractionDigits(1);
			for(int i=0;i<array1.length;i++){
				myPaint.setColor(Color.BLACK);
				canvas.drawLine(60, 500-i*40, 68, 500-i*40, myPaint);
				myPaint.setColor(Color.RED);
				canvas.drawText(nf.format(array1[i])+"%", 10, 500-i*40, myPaint);
				}
		}else{
		for(int i=0;i<array.length;i++){
		myPaint.setColor(Color.BLACK);
		canvas.drawLine(60, 500-i*40, 68, 500-i*40, myPaint);
		myPaint.setColor(Color.RED);
		canvas.drawText(array[i]+"%", 10, 500-i*40, myPaint);
		}
		}
	}
	
}
