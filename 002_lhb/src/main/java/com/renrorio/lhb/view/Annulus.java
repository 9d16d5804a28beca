/*
 * Draws a ring chart: each percentage becomes a filled sector coloured from the matching RGB row,
 * placed one after another clockwise from the 3 o'clock direction. A white disc of two thirds of
 * the radius is then painted over the centre, so only an outer ring stays visible. All geometry is
 * fixed at construction, and onDraw only reads it.
 */
package com.renrorio.lhb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class Annulus extends View {
	/**
	 * 圆心x坐标
	 */
	private float cirX;
	/**
	 * 圆心y坐标
	 */
	private float cirY;
	/**
	 * 半径
	 */
	private float radius;
	/**
	 * 各的块占比
	 */
	private final float[] arrPer;
	/**
	 * 每个块的rgb颜色值
	 */
	private final int[][] arrColorRgb;

	/**
	 * 
	 * @param context
	 * @param cirX
	 *            圆的中心x
	 * @param cirY
	 *            圆的中心y
	 * @param radius
	 *            圆的半径
	 * @param arrPercentage
	 *            各的块占比
	 * @param arrColorRgb
	 *            每个块的rgb颜色值
	 */
	public Annulus(Context context, float cirX, float cirY, float radius,
			float[] arrPercentage, int[][] arrColorRgb) {
		super(context);
		this.cirX = cirX;
		this.cirY = cirY;
		this.radius = radius;
		this.arrPer = arrPercentage;
		// arrColorRgb needs at least as many rows as arrPercentage, each holding three 0-255
		// values, or onDraw fails while indexing it.
		this.arrColorRgb = arrColorRgb;

	}

	/**
	 * 画图形
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Bounding square of the circle; drawArc fits every sector inside it.
		float arcLeft = cirX - radius;
		float arcTop = cirY - radius;
		float arcRight = cirX + radius;
		float arcBottom = cirY + radius;
		RectF arcRect = new RectF(arcLeft, arcTop, arcRight, arcBottom);
		Paint PaintArc = new Paint();
		PaintArc.setAntiAlias(true);
		// 当前百分比或当前角度
		float CurrPer = 0;
		// 画图形（花饼图）
		for (int i = 0; i < arrPer.length; i++) {
			// 算出当前圆弧所占度数
			float Percentage = 360 * (arrPer[i] / 100);
			// 四舍五入
			Percentage = Math.round(Percentage * 100) / 100.0f;
			// 场景颜色设置
			PaintArc.setARGB(255, arrColorRgb[i][0], arrColorRgb[i][1],
					arrColorRgb[i][2]);
			// 在指定的矩形和角度,在指定的角度开始大小(扫描角度),true扇形，
			// false弧线，画笔
			canvas.drawArc(arcRect, CurrPer, Percentage, true, PaintArc);
			// 当前角度增 量
			CurrPer += Percentage;
		}
		// 圆环里的废心
		PaintArc.setColor(Color.WHITE);
		// Drawn after all sectors so it covers their inner part; with radius 90 the white disc has
		// radius 60, leaving a 30-pixel ring.
		canvas.drawCircle(cirX, cirY, (radius / 3) * 2, PaintArc);
	}
}
