/*
 * Draws a spinning prize wheel on a SurfaceView and works out which item it stops on. initAll sets
 * the labels and sizes. A SurfaceViewThread locks the canvas and paints sectors, labels and a
 * background bitmap. While rotation is enabled it also advances startAngle by speed, cutting speed
 * by acceleration when isRoating is set. setAwards picks a start speed whose deceleration ends on
 * a chosen item, and at zero speed proRotateStop maps the final angle to an index for the
 * RotateListener. The thread loops while done is false and it is still myThread, so callbacks,
 * start and stopRotate steer it through those two.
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

/**
 * @类说明：摇奖自定义视图
 */
@SuppressWarnings("deprecation")
public class LotteryView1 extends SurfaceView implements SurfaceHolder.Callback {
	private static final int RED_COLOR = 0xFF9A0E0E; // 扇形背景颜色
	private static final int WHITE_COLOR = 0xFFFFFFFF;
	private static final int GRAY_COLOR = 0xFFEEEEEE;
	private float startAngle; // 起始角度
	private float sweepAngle; // 扫过角度
	private float radius;
	private float circleRadius; // 圆外框
	private DisplayMetrics dm;
	private String[] itemText;
	private int itemCount;
	private Paint bgPaint;
	private SurfaceViewThread myThread;
	private SurfaceHolder holder;
	/**
	 * Full turns added in calBeginSpeed, so a prize spin covers at least eight turns plus the
	 * offset to the chosen item.
	 */
	private final static int GROUP = 8;
	private float screenHight;
	private float screenWidth;
	private Random random = new Random();
	private static final int TOP_MARGIN = 15;
	private float acceleration;
	/**
	 * Degrees added to startAngle per drawn frame while rotation is enabled; positive values turn
	 * clockwise, since Canvas angles grow clockwise.
	 */
	private float speed;
	private Paint textPaint;
	private volatile boolean done = false;
	private RotateListener listener;
	private boolean surfaceExist = false;
	/**
	 * Canvas locked by updateView and drawn on by drawItemBg and drawText; it is only usable
	 * between lockCanvas and unlockCanvasAndPost.
	 */
	private Canvas mCanvas;
	/**
	 * Gates movement: while false, the thread neither turns the wheel nor redraws after its first
	 * frame.
	 */
	private boolean rotateEnabled = false;
	/**
	 * Gates deceleration: while false, an enabled wheel keeps turning at constant speed.
	 */
	private boolean isRoating = false;
	private boolean isInit = false;

	public LotteryView1(Context context, AttributeSet attr) {
		super(context, attr);
		holder = this.getHolder();
		holder.addCallback(this);
		sweepAngle = 0;

	}

	/**
	 * Must run before the drawing thread's first frame, since run and updateView use bgPaint and
	 * dm created here; sizes are in dp scaled by screen density.
	 */
	public void initAll(String[] itemText) {
		 dm = getResources().getDisplayMetrics();
		this.itemText = itemText;
		itemCount = itemText.length;
		bgPaint = new Paint();
		textPaint = new Paint();
		textPaint.setTextSize(14 * dm.density);
		radius = 135 * dm.density;// 大转盘半径

		circleRadius = 10 * dm.density;

		// Integer division: 6 items give 60 degrees, 7 give 51, and an empty array throws
		// ArithmeticException.
		sweepAngle = 360 / itemCount;
		// Canvas angles start at 3 o'clock, so this centres item 0 on 12 o'clock (-90); with 6
		// items it spans -120 to -60.
		startAngle = -90 - sweepAngle / 2;
		acceleration = 0.1f;
		isInit=true;
	}

	/**
	 * Drawing starts once the surface has a size: a thread prepared by start() is started here,
	 * and one cleared by stopRotate or surfaceDestroyed is replaced.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		if (myThread != null) {
			// Thread.start throws IllegalThreadStateException if this thread was already started,
			// for example by start() or by an earlier surfaceChanged, so it is only started while new.
			if (myThread.getState() == Thread.State.NEW) {
				myThread.start();
			}
		} else {
			myThread = new SurfaceViewThread();
			myThread.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("Tag", "creat");
		surfaceExist = true;
		done = false;
		screenHight = getHeight();
		screenWidth = getWidth();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing myThread and setting done each end the running loop, whose condition checks
		// both.
		surfaceExist = false;
		myThread = null;
		done = true;
	}

	public void rotateEnable() {
		rotateEnabled = true;
	}

	public void rotateDisable() {
		rotateEnabled = false;
	}

	/**
	 * Without a surface the thread is only created; surfaceChanged later starts it because it is
	 * still NEW.
	 */
	public void start() {
		if (myThread == null) {
			myThread = new SurfaceViewThread();
		}
		if (surfaceExist) {
			Log.i("Tag", "start");
			done = false;
			if (myThread.getState() == Thread.State.NEW) {
				myThread.start();
			}
		}
	}

	/**
	 * The running loop continues only while it is myThread, so nulling it ends that thread; the
	 * next start() or surfaceChanged builds a new one.
	 */
	public void stopRotate() {
		if (myThread != null) {
			myThread = null;
			done = true;
		}
	}

	public void setDirection(float speed) {
		this.speed = speed;
	}

	/**
	 * Item i lands under 12 o'clock after a clockwise turn from the resting angle of between 360 -
	 * s/2 - i*s and 360 + s/2 - i*s degrees (mod 360); with 6 items, item 0 needs 330 to 390.
	 */
	private void calBeginSpeed(int lotteryIndex) {
		// lotteryIndex (0-itemCount)
		// 角度关系换算(画圆时由上开始画)
		// 开始角度
		float lotteryAngleFrom = 360 + sweepAngle / 2 - ((lotteryIndex + 1) * sweepAngle);
		// 结束角度
		float lotteryAngleTo = 360 + sweepAngle / 2 - (lotteryIndex * sweepAngle);

		// 扫过的最小角度(自由滑动的，不进行抽奖摇奖的)
		float sFrom = 360 * GROUP + lotteryAngleFrom;
		// Each frame adds v, then v - a, and so on down to zero, so start speed v covers (v*v +
		// a*v)/(2a) degrees; solving for v gives this form.
		float vFrom = (FloatMath.sqrt(acceleration * acceleration + 8 * acceleration * sFrom) - acceleration) / 2;
		// 扫过的最大角度
		float sTo = 360 * GROUP + lotteryAngleTo;
		// Example, a = 0.1, 6 items, item 0: sFrom 3210 gives vFrom about 25.29, sTo 3270 gives
		// vTo about 25.52; the factor of 10 to 89 percent keeps the stop roughly inside the
		// sector, off its edges.
		float vTo = (FloatMath.sqrt(acceleration * acceleration + 8 * acceleration * sTo) - acceleration) / 2;

		// 在（起始-结束值）之间生成速度．
		speed = vFrom + (vTo - vFrom) * (10 + random.nextInt(80)) / 100;
		// The distances are measured from the resting angle, so the wheel snaps back there before
		// spinning.
		resetStartAngle();

	}


	/**
	 * 拨号盘完全停止时调用的方法判断落在哪个区域
	 */
	public void proRotateStop(float startAngle) {
		// 停止时的旋转角度
		float stopAngle = 90 + startAngle + sweepAngle / 2;//开始画的地方不是依据起始值画的
		Log.i("Tag", "startAngle=" + startAngle);
		// Because startAngle began at -90 - s/2, stopAngle is the total turn since the reset.
		// Java's % keeps the sign, and values below s/2 are lifted by 360 because the item ranges
		// cover s/2 to 360 + s/2. With no turn, 0 becomes 360, which falls inside item 0's range
		// of 330 to 390.
		stopAngle = stopAngle % 360;
		if (stopAngle < sweepAngle / 2) {
			stopAngle += 360;
		}

		for (int i = 0; i < itemText.length; i++) {
			// 开始角度
			float lotteryAngleFrom = 360 + sweepAngle / 2 - ((i + 1) * sweepAngle);
			// 结束角度
			float lotteryAngleTo = 360 + sweepAngle / 2 - (i * sweepAngle);

			// Bounds are strict, so a stop exactly on a boundary matches no item; listener must be
			// set, and it is called on the drawing thread.
			if (stopAngle > lotteryAngleFrom && stopAngle < lotteryAngleTo) {
				listener.showEndRotate(i);
				break;
			}
		}

	}

	/**
	 * 设计转盘的活动：包括数据设置，背景，绘方式设置
	 */
	class SurfaceViewThread extends Thread {


		/**
		 * 更新画布
		 */
		public void updateView() {
			SurfaceHolder surfaceholder = holder;
			// lockCanvas gives null when the surface is unavailable, and the frame is then
			// skipped.
			mCanvas = surfaceholder.lockCanvas();
			if (mCanvas != null) {
				float centerX = screenWidth / 2;
				mCanvas.drawColor(WHITE_COLOR);

				mCanvas.save();
				// 画圆扇形块
				float left = centerX - radius;
				float top = TOP_MARGIN * dm.density;
				float right = centerX + radius;
				float bottom = TOP_MARGIN * dm.density + 2 * radius;
				RectF rectF = new RectF(left, top, right, bottom);
				drawItemBg(rectF);

				Paint localPaint = new Paint();
				localPaint.setAntiAlias(true);
				localPaint.setStyle(Paint.Style.STROKE);
				localPaint.setStrokeWidth(circleRadius);
				
				  // Decoded on every frame, then drawn with its corner circleRadius up and left of
				  // the wheel's square.
				  Bitmap myBg = BitmapFactory
		                    .decodeResource(
		                            getResources(), R.drawable.turntable_bg);
				  
				  mCanvas.drawBitmap(myBg, left - circleRadius, top
							- circleRadius, localPaint);

				mCanvas.save();

				if (rotateEnabled) {
					// The wheel is drawn before this step, so each frame shows the angle reached
					// on the previous pass.
					startAngle += speed;
					if (isRoating) {
						speed -= acceleration;
					}

					// Once speed reaches zero, run stops redrawing because rotateEnabled is now
					// false.
					if (speed <= 0) {
						rotateEnabled = false;
						isRoating = false;
						proRotateStop(startAngle);

					}
				}
				surfaceholder.unlockCanvasAndPost(mCanvas);
			}
		}

		/**
		 * 画扇形
		 */
		public void drawItemBg(RectF localRectf) {

			// 画文字的起始位置
			float temp = startAngle;
			// Even items get gray sectors with red text and odd items red with white text; each
			// slice starts where the last one ended.
			for (int i = 0; i < itemCount; i++) {
				// 设置每一块的颜色
				if (i % 2 == 0) {
					bgPaint.setColor(GRAY_COLOR);
					textPaint.setColor(RED_COLOR);
				} else {
					bgPaint.setColor(RED_COLOR);
					textPaint.setColor(WHITE_COLOR);
				}
				mCanvas.drawArc(localRectf, temp, sweepAngle, true, bgPaint);
				mCanvas.save();
				drawText(localRectf, temp, itemText[i]);
				// 下一个扇形的起始位置
				temp += sweepAngle;
			}
		}

		/**
		 * 画文字
		 */
		public void drawText(RectF localRectf, float localStartAngle,
                             String text) {
			// Labels of five characters or fewer go on one radial line; longer ones are split onto
			// two lines, 6 degrees either side of the sector's middle.
			if(text.length() <= 5) {
				// Negated so that the -sin below matches Canvas's downward y; for a sector from
				// -120 with sweep 60, the middle is -90 and the path starts at the top of the rim,
				// (centerX, centerY - radius).
				float textRadians = (float) (-((sweepAngle / 2) + localStartAngle)
						* Math.PI / 180);
				float centerX = screenWidth / 2;
				float centerY = TOP_MARGIN * dm.density + radius;
				float startX = (float) (radius * Math.cos(textRadians) + centerX);
				float startY = (float) (-radius * Math.sin(textRadians) + centerY);
				
				Path path = new Path();
				path.moveTo(startX, startY);
				// Text runs along this path from the rim toward the centre, starting hoffset
				// inside the rim and shifted voffset off the line.
				path.lineTo(centerX, centerY);
				
				float hoffset = 20 * dm.density;
				float voffset = 5 * dm.density;
				
				mCanvas.drawTextOnPath(text, path, hoffset, voffset, textPaint);
				mCanvas.save();
			}
			else {
				float textRadians = (float) (-((sweepAngle / 2) + localStartAngle + 6)
						* Math.PI / 180);
				float textRadians1 = (float) (-((sweepAngle / 2) + localStartAngle - 6)
						* Math.PI / 180);
				
				float centerX = screenWidth / 2;
				float centerY = TOP_MARGIN * dm.density + radius;
				float startX = (float) (radius * Math.cos(textRadians) + centerX);
				float startY = (float) (-radius * Math.sin(textRadians) + centerY);
				
				float startX1 = (float) (radius * Math.cos(textRadians1) + centerX);
				float startY1 = (float) (-radius * Math.sin(textRadians1) + centerY);
				
				Path path = new Path();
				path.moveTo(startX, startY);
				path.lineTo(centerX, centerY);
				
				Path path1 = new Path();
				path1.moveTo(startX1, startY1);
				path1.lineTo(centerX,centerY);
				
				float hoffset = 20 * dm.density;
				float hoffset1 = 25 * dm.density;
				float voffset = 5 * dm.density;
				
				// Blanks the first CJK ideograph so indexOf finds where it was, and the text is
				// split there. If it is the first character, the split falls after four characters
				// instead, as it does when there is no ideograph and indexOf gives -1.
				String temp = text.replaceFirst("[\u4e00-\u9fa5]", " ");
				// A space already in the text before the first ideograph is found first and
				// becomes the split point.
				int index = temp.indexOf(" ");
				if(index <= 0)
					index = 4;
				String subStr1 = text.substring(0, index);
				String subStr2 = text.substring(index);
				
				mCanvas.drawTextOnPath(subStr1, path, hoffset, voffset, textPaint);
				mCanvas.drawTextOnPath(subStr2, path1, hoffset1, voffset, textPaint);
				mCanvas.save();
			}
		}

		public void run() {
			bgPaint.setAntiAlias(true);
			// Drawn once even while rotation is disabled, so the wheel shows at rest.
			updateView();

			// Busy loop with no sleep: it uses the CPU continuously while done is false, even when
			// nothing is redrawn. A thread replaced by a newer one ends.
			while (!done && myThread == this) {
				if (rotateEnabled) {
					updateView();
				}

			}

		}

	}

	/**
	 * Only sets speed and resets the angle; rotation must be enabled, and isRoating set, for the
	 * wheel to slow down and stop on the item.
	 */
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

		startAngle = -90 - sweepAngle / 2;
	}
	
	public boolean isInit(){
		return isInit;
	}
	
	public boolean threadIsExist(){
		// False before any thread exists or after stopRotate or surfaceDestroyed clears it.
		return myThread != null ? myThread.isAlive() : false;
	}
}
