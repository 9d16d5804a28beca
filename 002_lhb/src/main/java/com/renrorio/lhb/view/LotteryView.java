/*
 * Runs a prize wheel on a SurfaceView. initAll sets up the sectors and paints, and a background
 * thread, started once the surface exists, redraws in a loop while rotation is enabled. Each frame
 * advances the first sector's start angle by the current speed and, while the spinning flag is
 * set, lowers the speed by a fixed deceleration. When the speed reaches zero, the sector at the
 * top is reported to the RotateListener. setAwards picks a start speed that makes the wheel stop
 * on a chosen sector after GROUP extra turns.
 */
package com.renrorio.lhb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renrorio.lhb.R;

import java.util.Random;

public class LotteryView extends SurfaceView implements SurfaceHolder.Callback {
	
	private static final int WHITE_COLOR = 0xffffffff; // 白色
	private static final int GRAY_COLOR = 0xffeeeeee; // 灰色
	private static final int RED_COLOR = 0xff9a0e0e; // 红色
	private static final int TOP_MARGIN=15;
	private static final int GROUP=8;

	private DisplayMetrics dm;
	private Canvas mCanvas;
	private Paint bgPaint, textPaint;
	private volatile boolean done = false; // 是否关闭surface线程
	private boolean surfaceExist = false;
	/** 每一等分的角度 */
	private float sweepAngle;
	/** 第一部分的开始角度 */
	private float startAngle;
	/** 转盘的半径 */
	private float radius;
	/** 转盘内圈上边圆的半径 */
	private float circleRadius;
	/** 定义抽奖共有多少项 */
	private int itemCount;
	private String[] itemText;
	private float acceleration; // 旋转加速度
	private float speed; // 旋转速度
	private volatile boolean rotateEnabled = false; // 是否旋转
	private boolean isRoating = false;
	private float screenHight;
	private float screenWidth;
	private SurfaceViewThread myThread;
	private boolean isInit = false;
	
	private Random random = new Random();
	private RotateListener listener;
	/**
	 * 掌握holder对象的引用
	 */
	private SurfaceHolder holder;

	public LotteryView(Context context, AttributeSet attr) {
		super(context, attr);
		holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * 初始化应用API
	 */
	public void initAll(String[] itemText) {
		// 资源引用
		dm = getResources().getDisplayMetrics();

		// 赋值给本地属性
		this.itemText = itemText;
		// itemText must not be empty: a zero itemCount makes the integer division below throw.
		itemCount = itemText.length;

		// 绘图用
		bgPaint = new Paint();
		textPaint = new Paint();

		// 属性设置
		textPaint.setTextSize(14 * dm.density);
		// Sizes scale with screen density: at density 2 the wheel radius is 270 pixels and the rim
		// ring is 20 pixels wide.
		radius = 135 * dm.density;
		circleRadius = 10 * dm.density;

		// 每一等分
		sweepAngle = 360 / itemCount;
		// 第一部分开始角度
		startAngle = -90.0f-sweepAngle / 2;
		// With 8 items the sweep is 45 degrees and the start angle -112.5, so the first sector is
		// centred on -90 degrees, the top of the canvas.
		acceleration = 0.1f;
		
		isInit = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		// A Thread can be started only once, so an existing one is started only if it has never
		// run; otherwise a fresh one is made.
		if (myThread != null) {
			if (myThread.getState() == Thread.State.NEW)
				myThread.start();
		} else {
			myThread = new SurfaceViewThread();
			myThread.start();
		} // 启动surface更新线程
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		Log.i("Tag", "creat");
		surfaceExist = true; // 创建了surface
		done = false;

		screenHight = getHeight();
		screenWidth = getWidth();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		surfaceExist = false;
		// Clearing myThread also ends a running thread, because its loop continues only while it
		// is still the current thread.
		myThread = null;
		done = true;
	}

	public void rotateEnable() {
		rotateEnabled = true;
	}

	public void rotateDisable() {
		rotateEnabled = false;
	}

	public void start() {
		if (myThread == null) {
			myThread = new SurfaceViewThread();
		}
		if (surfaceExist) {	
			Log.i("Tag", "start");
			done = false;
			if (myThread.getState() == Thread.State.NEW)
				myThread.start();
		}
	}

	public void stopRotate() {
		if (myThread != null) {
			myThread = null;
			done = true;
		}
	}

	/**
	 * 转动速度
	 * 
	 * @param speed
	 */
	public void setDirection(float speed) {
		this.speed = speed;
	}

	/**
	 * If the speed v drops by a after each frame and each frame adds the current speed to the
	 * angle, the wheel turns v(v+a)/(2a) degrees before stopping; solving for v gives the
	 * square-root formula. With 8 items and index 0, the target is 3217.5 to 3262.5 degrees, so
	 * vFrom is about 25.3 and vTo about 25.5. The speed is then placed 10 to 89 percent of the way
	 * between them.
	 */
	private void calBeginSpeed(int lotteryIndex) {
		
		float lotteryAngleFrom = 360.0f + sweepAngle / 2 - ((lotteryIndex+1) * sweepAngle);
		float lotteryAngleTo = 360.0f + sweepAngle / 2 -  (lotteryIndex * sweepAngle);
		//初始角度等于startangle，要经过8圈+落到奖项的角度
		float sFrom = 360 * GROUP + lotteryAngleFrom;
		//求出到达开始地址的初速度（v）
		float vFrom = (FloatMath.sqrt(acceleration * acceleration + 8 * acceleration * sFrom) - acceleration) / 2;
		float sTo = 360 * GROUP + lotteryAngleTo;
		//求到达停止地址的初速度（v'）
		float vTo = (FloatMath.sqrt(acceleration * acceleration + 8 * acceleration * sTo) - acceleration) / 2;
		//在两者速度之间随机选择一个速度数（v',v之间）
		//初速度小停下的时候转的圈数少，靠近v'停的足够多圈！
		//按照奖项随机落到奖项的那一部分
		speed=vFrom+(vTo-vFrom)/100*(10+random.nextInt(80));
		
		// The formula counts rotation from the rest position, so the angle must be reset before
		// the spin begins.
		resetStartAngle();
	}

	/**
	 * startAngle + 90, taken modulo 360, plus half a sweep gives the rotation since reset; the
	 * loop then finds the sector whose range contains it, the same ranges calBeginSpeed aims at.
	 * With 8 items a start angle of 3200 gives 72.5, inside sector 6's 67.5 to 112.5. The bounds
	 * are strict, so an exact boundary reports nothing, and a listener must be set.
	 */
	public void proRotateStop(float startAngle) {
		float stopAngle = startAngle+90;
		Log.i("Tag", "startAngle="+startAngle);
		
		stopAngle = stopAngle % 360;
		stopAngle += sweepAngle / 2;
		for (int i = 0; i < itemText.length; i++) {
			float lotteryAngleFrom = 360.0f + sweepAngle / 2 - ((i+1) * sweepAngle);
			float lotteryAngleTo = 360.0f + sweepAngle / 2 -  (i * sweepAngle);
			
			if (stopAngle > lotteryAngleFrom && stopAngle < lotteryAngleTo){
				listener.showEndRotate(i);
				break;
			}
		}
	}

	public void setAwards(int item) {
		calBeginSpeed(item);
	}

	public boolean isRoating() {
		return isRoating;
	}

	public void setRoating(boolean isRoating) {
		this.isRoating = isRoating;
	}

	public boolean isRotateEnabled() {
		return rotateEnabled;
	}

	public void setRotateEnabled(boolean rotateEnabled) {
		this.rotateEnabled = rotateEnabled;
	}

	public void setRotateListener(RotateListener listener) {
		this.listener = listener;
	}

	public void resetStartAngle() {
		this.startAngle = -90.0f-sweepAngle / 2;
	}

	public boolean isInit() {
		return isInit;
	}
	public boolean threadIsExist(){
		return myThread!=null?myThread.isAlive():false;
	}
	/**
	 * surface 绘制线程
	 */
	class SurfaceViewThread extends Thread {

		/** 画一个块的文字 */
		public void drawText(RectF localRectf, float localStartAngle, String str) {
			// Labels of up to five characters go on one line along the radius through the sector's
			// middle, read from the rim inward and inset 20 dp.
			if(str.length()<=5){
				// 计算出当前的弧度
				float startRad = (float) (-(sweepAngle / 2 + localStartAngle) * Math.PI / 180);
				// 计算圆心坐标的偏移(需要在添加TOP_MARGIN高度用于绘制文字)
				float centerX = screenWidth / 2;
				float centerY = TOP_MARGIN * dm.density + radius;
				// 计算起点位置,
				float startX = (float) (centerX + radius * Math.cos(startRad));
				// Canvas angles run clockwise with y pointing down, so negating the angle and
				// subtracting the sine puts this point on the rim at the sector's middle.
				float startY = (float) (centerY + (-radius) * Math.sin(startRad));
				Path path = new Path();
				path.moveTo(startX, startY);
				path.lineTo(centerX, centerY);
				// 计算水平偏离
				float hoffset = 20 * dm.density;
				// 计算垂直偏离
				float voffset = 5 * dm.density;
				// 绘制文本
				
				mCanvas.drawTextOnPath(str, path, hoffset, voffset, textPaint);
				
				mCanvas.save();
			}else{
				// 计算出当前的弧度
				float startRad = (float) (-(sweepAngle / 2 + localStartAngle+6) * Math.PI / 180);
				float endRad = (float) (-(sweepAngle / 2 + localStartAngle-6) * Math.PI / 180);
				// 计算圆心坐标的偏移(需要在添加TOP_MARGIN高度用于绘制文字)
				float centerX = screenWidth / 2;
				float centerY = TOP_MARGIN * dm.density + radius;
				// 计算起点位置,
				float startX = (float) (centerX + radius * Math.cos(startRad));
				float startY = (float) (centerY + (-radius) * Math.sin(startRad));
				float endX = (float) (centerX + radius * Math.cos(endRad));
				float endY = (float) (centerY + (-radius) * Math.sin(endRad));
				Path path = new Path();
				path.moveTo(startX, startY);
				path.lineTo(centerX, centerY);
				Path endPath = new Path();
				endPath.moveTo(endX, endY);
				endPath.lineTo(centerX, centerY);
				// 计算水平偏离
				float hoffset = 20 * dm.density;
				float hoffsetEnd= 25 * dm.density;
				// 计算垂直偏离
				float voffset = 5 * dm.density;
				// 绘制文本

				String res = str.replaceFirst("[一-龥]", " ");
				// The first CJK ideograph was replaced by a space, so index marks the first space
				// or ideograph. If there is none, or it sits at the start, the split falls after
				// four characters: ABCDEF becomes ABCD and EF, drawn on radii 6 degrees either
				// side of the middle.
				int index =res.indexOf(" ");
				if(index<=0){
					index=4;
				}
		        String  str1=str.substring(0, index);
		        String str2=str.substring(index);	
		        
		        
				mCanvas.drawTextOnPath(str1, path, hoffset, voffset, textPaint);
				mCanvas.drawTextOnPath(str2, endPath, hoffsetEnd, voffset, textPaint);
		        mCanvas.save();
			}
			
		}

		/** 画个圆闭图 */
		public void drawItemBg(RectF localRectf) {

			// Sectors are laid out from startAngle, so rotating the wheel only means changing that
			// one field between frames.
			float temp = startAngle;

			for (int i = 0; i < itemCount; i++) {
				// 交替颜色
				if (i % 2 == 0) {
					bgPaint.setColor(GRAY_COLOR);
					// 字体颜色
					textPaint.setColor(RED_COLOR);
				} else {
					bgPaint.setColor(RED_COLOR);
					// 字体颜色
					textPaint.setColor(WHITE_COLOR);
				}
				 
					mCanvas.drawArc(localRectf, temp, sweepAngle, true, bgPaint);
					mCanvas.save();
					// 保留角度画布
					drawText(localRectf, temp, itemText[i]);
					 // 保留文字画布
					temp += sweepAngle;
			}

		}

		public void updateView() {
			SurfaceHolder surfaceHolder = holder; // surfaceHolder引用
			mCanvas = surfaceHolder.lockCanvas(); // surfaceview 上锁，返回canvas画布
			if (mCanvas != null) { // 画布非空
				float centerX = screenWidth / 2;
				mCanvas.drawColor(WHITE_COLOR);
				// 保存上次的绘制状态
				mCanvas.save();

				// 画每一个小圆块
				float left = centerX - radius;
				float top = TOP_MARGIN * dm.density;
				float right = centerX + radius;
				float bottom = TOP_MARGIN * dm.density + radius * 2;

				// 画多边形表示的圆
				RectF rectF = new RectF(left, top, right, bottom);
				drawItemBg(rectF);

				/** 画转盘背景 */
				 Paint localPaint = new Paint();
				 localPaint.setAntiAlias(true);
				 localPaint.setStyle(Paint.Style.STROKE);
				 localPaint.setStrokeWidth(circleRadius);
				
				 Bitmap myBg =BitmapFactory.decodeResource(getResources(),R.drawable.turntable_bg);
				 mCanvas.drawBitmap( myBg, left-circleRadius, top - circleRadius,
				 localPaint);

				mCanvas.save();

				// The angle is advanced after this frame was drawn, so the change shows on the
				// next frame; deceleration applies only while isRoating is set.
				if (rotateEnabled) {
					// 如果转动的话
					startAngle+=speed;
					// 根据加速度更新角速度
					if (isRoating) {
						speed -= acceleration;
					}
					// 如果当前速度已经为负值了，说明转盘已经静止
					if (speed <= 0) {
						rotateEnabled = false; // 关闭旋转
						isRoating = false; // 设置当前转盘停下来
						proRotateStop(startAngle);
					}
				}
				// 返回新的画布
				surfaceHolder.unlockCanvasAndPost(mCanvas); // 释放锁并提交画布
			}
		}

		@Override
		public void run() {

			// bgPaint is created in initAll, which therefore has to run first; the first
			// updateView draws the wheel once even when it is at rest.
			bgPaint.setAntiAlias(true);

			// 更新背景
			updateView();

			// The loop spins without sleeping and redraws only while rotation is enabled; a thread
			// replaced by a newer one ends.
			while (!done && myThread == this) {
				if (rotateEnabled) {
					updateView();
				}
			}

		}
	}

}
