/*
 * Draws a filled, antialiased circle in the colour given by the first three entries of colorRgb.
 * The circle is centred at (radius, radius), so it touches the view's top and left edges.
 */
package com.renrorio.lhb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class Round extends View{
	private int[] colorRgb;
	private float radius;
	public Round(Context context,float radius,int[] colorRgb) {
		super(context);
		this.radius=radius;
		this.colorRgb=colorRgb;
	}
	@Override
	public void onDraw(Canvas canvas) {
		Paint PaintArc = new Paint();   
        PaintArc.setAntiAlias(true);  
        PaintArc.setARGB(255, colorRgb[0], colorRgb[1], colorRgb[2]); 
        canvas.drawCircle(radius, radius, radius, PaintArc);
	}
}
