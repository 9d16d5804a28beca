/*
 * Gives every SurfaceView a Holder whose surface bitmap Screen sets and clears. A drawing thread
 * locks a canvas on that bitmap, and Screen.settle reads drawers and lastFrame to tell a running
 * drawing loop apart from work that is still pending.
 */
package launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A SurfaceView's surface as a device has it: while Screen gives the view a surface (a bitmap of its size), lockCanvas
 * returns a canvas on it (Robolectric's holder never does). It notes the threads that draw and when a frame was posted.
 */
@Implements(SurfaceView.class)
public class DeviceSurface extends ShadowSurfaceView {
	/** The threads that have drawn on a surface (a drawing loop, not work that ends). */
	static final Set<Thread> drawers = ConcurrentHashMap.newKeySet();
	/**
	 * Wall-clock time of the last unlockCanvasAndPost. It is volatile because drawing threads
	 * write it and the settle loop on another thread reads it.
	 */
	static volatile long lastFrame;
	/**
	 * There is one holder per view, so the bitmap that Screen assigns is the one that lockCanvas
	 * later draws on.
	 */
	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		public volatile Bitmap surface;

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The field is read once into a local, because Screen may set it to null from another
			// thread between the check and the use.
			Bitmap b = surface;
			if (b == null) return null;
			// Only threads that actually received a canvas are recorded. A thread that got null
			// stays unmarked.
			drawers.add(Thread.currentThread());
			return new Canvas(b);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lastFrame = System.currentTimeMillis();
		}

		@Override
		public Rect getSurfaceFrame() {
			Bitmap b = surface;
			// When there is no surface, the frame is an empty 0 by 0 rect.
			return b == null ? new Rect() : new Rect(0, 0, b.getWidth(), b.getHeight());
		}
	}
}
