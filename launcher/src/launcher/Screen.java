/*
 * Keeps its own activity stack of Robolectric controllers and plays the system's part around it.
 * Each user step acts on a view, then settle pumps the main looper. Inside settle, follow turns
 * started intents into pushed or popped activities, services and installer actions, and surfaces
 * hands bitmaps to SurfaceViews. The visible windows come from roots, with dialogs and popups
 * above the top activity, and text and show print them. The shown tab, pending installs and
 * uninstalls, and the static surface list are extra state that these methods consult; the surface
 * list outlives an instance until leave runs.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageParser;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The app as a user sees it, driven the way a user drives it: started from its launcher activity, with the activities
 * it starts followed (and results delivered when they finish), its services started, and the background work
 * (the stand-in server's answers over real HTTP) waited for after each step. As a device does, it installs the apks
 * handed to the package installer, removes the packages handed to the uninstaller and gives the top screen's shown
 * SurfaceViews a surface.
 */
public class Screen {
	/**
	 * One activity on the stack, with the request code it was started with. A code of -1 means
	 * that no result is delivered to the activity below when this one finishes.
	 */
	private static final class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	/**
	 * The front of the deque (push and peek) is the top, visible activity, which activity()
	 * returns.
	 */
	private final Deque<Entry> stack = new ArrayDeque<>();
	/** Robolectric's TabActivity starts no tab content: the tabs' activities (by TabActivity and tag) and the one shown. */
	private final Map<String, ActivityController<? extends Activity>> tabs = new java.util.HashMap<>();
	/**
	 * The tab activity currently placed in the tab content area. It counts as shown only while
	 * tabOwner is the top activity.
	 */
	private ActivityController<? extends Activity> tab;
	private Activity tabOwner;
	/**
	 * Started services, one instance per class. A later start of the same class calls
	 * onStartCommand on the existing instance.
	 */
	private final List<Service> services = new ArrayList<>();
	/**
	 * Lines that show prints once and then clears. They are filled by intents nothing here
	 * handles, by installed packages and by uninstalled packages.
	 */
	private final List<String> outside = new ArrayList<>();
	private final List<String> installed = new ArrayList<>();
	/** The apks handed to the package installer, installed once the app has settled (as when a user confirms). */
	private final List<Intent> installs = new ArrayList<>();
	private final List<String> uninstalled = new ArrayList<>();
	/** The package handed to the uninstaller, removed once the app has settled, and the screen paused under it. */
	private Intent uninstall;
	/**
	 * The entry paused by the uninstaller. uninstall resumes it only if it is still on top and not
	 * finishing.
	 */
	private Entry under;
	/** The SurfaceViews that have a surface (static: see leave). */
	private static final List<SurfaceView> surfaces = new ArrayList<>();
	/**
	 * Starts at the count of toasts already shown, so toasts from before this Screen existed are
	 * never reported.
	 */
	private int toasts = ShadowToast.shownToastCount();

	/** Starts the stand-in server if needed and the app's MAIN/LAUNCHER activity. */
	public static Screen launch() throws Exception {
		StandInServer.ensureRunning();
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from Robolectric's package manager, which resolves the
		// MAIN/LAUNCHER activity.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the screen that the intent names, as the app's first one. */
	public static Screen start(Intent intent) throws Exception {
		StandInServer.ensureRunning();
		Screen s = new Screen();
		// The request code is -1 because the first screen has no activity below it to receive a
		// result.
		s.open(intent, -1);
		s.settle();
		return s;
	}

	public Activity activity() {
		return stack.isEmpty() ? null : stack.peek().controller.get();
	}

	/** One step: click:ID, type:ID=TEXT, item:ID:N, back, dialog:positive|negative|neutral, wait:MILLIS, camera:TEXT. */
	public Screen step(String step) throws Exception {
		// Splits only at the first colon, so "item:list:3" keeps "list:3" as its argument. The
		// item case then splits that argument at its last colon.
		String[] p = step.split(":", 2);
		String arg = p.length > 1 ? p[1].trim() : "";
		switch (p[0].trim()) {
		case "click": return click(arg);
		// The text is everything after the first '=' and is not trimmed, so "type:name= a" types "
		// a".
		case "type": return type(arg.substring(0, arg.indexOf('=')).trim(), arg.substring(arg.indexOf('=') + 1));
		case "item": return item(arg.substring(0, arg.lastIndexOf(':')).trim(), Integer.parseInt(arg.substring(arg.lastIndexOf(':') + 1).trim()));
		case "back": return back();
		case "dialog": return dialog(arg);
		case "wait": return waitFor(Long.parseLong(arg));
		case "camera": return camera(arg);
		default: throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	public Screen click(String id) throws Exception {
		View v = view(id);
		// performClick returns false when the view has no click listener. In that case the click
		// goes to its parent, as for a label inside a clickable row.
		if (!v.performClick() && v.getParent() instanceof View) ((View) v.getParent()).performClick();
		return settle();
	}

	/** Types the text into the view, or sets a rating bar to that many stars. */
	public Screen type(String id, String text) throws Exception {
		View v = view(id);
		if (v instanceof android.widget.RatingBar) ((android.widget.RatingBar) v).setRating(Float.parseFloat(text));
		else ((TextView) v).setText(text);
		return settle();
	}

	/** Clicks item n of the list or grid with that id, or turns the pager to page n. */
	public Screen item(String id, int n) throws Exception {
		View v = view(id);
		if (v instanceof android.widget.Spinner) {
			((android.widget.Spinner) v).setSelection(n);
			return settle();
		}
		if (v instanceof android.support.v4.view.ViewPager) {
			((android.support.v4.view.ViewPager) v).setCurrentItem(n, false);
			return settle();
		}
		AdapterView<?> list = v instanceof AdapterView ? (AdapterView<?>) v : find(v, AdapterView.class);
		if (list == null) throw new IllegalArgumentException(id + " is no list");
		// Header views take the first positions of a ListView. For example, item 0 of a list with
		// one header is position 1.
		int pos = n + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
		// Only visible rows have child views, indexed from the first visible position. For
		// example, position 5 with first visible position 3 is child 2.
		View child = list.getChildAt(pos - list.getFirstVisiblePosition());
		// A row that is scrolled off screen has no child view, so the adapter builds one to pass
		// to the click.
		if (child == null) child = list.getAdapter().getView(pos, null, list);
		list.performItemClick(child, pos, list.getAdapter().getItemId(pos));
		return settle();
	}

	public Screen back() throws Exception {
		// A shown dialog takes the back key first, as it would on a device.
		Dialog d = openDialog();
		if (d != null) {
			d.onBackPressed();
			return settle();
		}
		Activity a = activity();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// If nothing consumed the key-down, onBackPressed is called directly. If it was consumed,
		// the matching key-up is sent so the consumer sees a complete press.
		if (!a.dispatchKeyEvent(down)) a.onBackPressed();
		else a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return settle();
	}

	public Screen dialog(String which) throws Exception {
		Dialog d = openDialog();
		if (!(d instanceof AlertDialog)) throw new IllegalStateException("no dialog with buttons is open");
		// The button is chosen by prefix: "pos" gives positive, "neg" gives negative, and anything
		// else gives neutral.
		int b = which.startsWith("pos") ? AlertDialog.BUTTON_POSITIVE : which.startsWith("neg") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
		((AlertDialog) d).getButton(b).performClick();
		return settle();
	}

	/** Lets time pass, for the app's clock and its timers alike (its delayed work becomes due). */
	public Screen waitFor(long millis) throws Exception {
		// Time passes in 100 ms steps. Each step is a real sleep for the background threads plus
		// the same span on the main looper's clock. For example, wait:250 runs three steps, 300 ms
		// in all.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Started activities, services and surface changes are handled between steps, so
			// delayed work that opens a screen is followed as soon as it runs.
			follow();
			surfaces();
		}
		return settle();
	}

	/**
	 * The device's camera shows a QR code of the text: the camera that the screen opened (on its preview surface)
	 * delivers one preview frame of it.
	 */
	public Screen camera(String text) throws Exception {
		View sv = find(activity().getWindow().getDecorView(), android.view.SurfaceView.class);
		if (sv == null) throw new IllegalStateException("no camera preview on " + activity().getClass().getSimpleName());
		android.hardware.Camera camera = null;
		// Takes the first field of type Camera it finds, searching from the activity's class up
		// through its superclasses.
		for (Class<?> c = activity().getClass(); c != null && camera == null; c = c.getSuperclass())
			for (java.lang.reflect.Field f : c.getDeclaredFields())
				if (f.getType() == android.hardware.Camera.class) {
					f.setAccessible(true);
					camera = (android.hardware.Camera) f.get(activity());
				}
		if (camera == null) throw new IllegalStateException("the camera is not open");
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is square, with the preview height as its side.
		com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size.height, size.height);
		// The buffer is a YUV 4:2:0 frame: width times height luminance bytes, followed by half as
		// many chroma bytes. For example, 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Every byte starts at 255, giving a white luminance background. The code's dark modules
		// are then set to 0.
		java.util.Arrays.fill(frame, (byte) 255);
		// Only the first size.height columns of each row are written, so the code sits at the left
		// edge of the frame.
		for (int y = 0; y < qr.getHeight(); y++)
			for (int x = 0; x < qr.getWidth(); x++) if (qr.get(x, y)) frame[y * size.width + x] = 0;
		shadowOf(camera).invokePreviewCallback(frame);
		// Half a second lets the app decode the frame and react before the screen settles.
		return waitFor(500);
	}

	/** The view with that id name, in the open dialog, a popup or the top screen. */
	public View view(String id) {
		Application app = RuntimeEnvironment.getApplication();
		// The name is looked up first among the app's own ids, then among the platform's android
		// ids.
		int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
		if (res == 0) res = app.getResources().getIdentifier(id, "id", "android");
		List<View> roots = roots();
		// a tab's window is a root namespace of its own (findViewById stops there)
		if (tab != null && tabOwner == activity()) roots.add(tab.get().getWindow().getDecorView());
		// Two passes over the windows from the top down. The first shown match wins, and a hidden
		// match is returned only if no window has a shown one.
		for (View root : roots) {
			View v = root.findViewById(res);
			if (v != null && v.isShown()) return v;
		}
		for (View root : roots) {
			View v = root.findViewById(res);
			if (v != null) return v;
		}
		throw new IllegalArgumentException("no view " + id + (activity() == null ? ": the app has closed" : " on " + activity().getClass().getSimpleName()));
	}

	/** The texts a user sees: the top screen, an open dialog or popup, and the toast shown since the last look. */
	public String text() {
		StringBuilder sb = new StringBuilder();
		for (View root : roots()) {
			if (!root.isShown()) continue;
			texts(root, sb, "  ");
		}
		return sb.toString();
	}

	/** The last toast shown since the last call, or null. */
	public String toast() {
		if (ShadowToast.shownToastCount() == toasts) return null;
		toasts = ShadowToast.shownToastCount();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Prints the screen and saves it as a PNG. */
	public String show(File png) throws Exception {
		if (activity() == null) return "== the app has closed\n";
		StringBuilder sb = new StringBuilder("== " + activity().getClass().getName() + "\n");
		List<View> roots = roots();
		sb.append(text());
		String t = toast();
		if (t != null) sb.append("  toast: ").append(t).append('\n');
		for (String o : outside) sb.append("  started outside the app: ").append(o).append('\n');
		for (String o : installed) sb.append("  installed: ").append(o).append('\n');
		for (String o : uninstalled) sb.append("  uninstalled: ").append(o).append('\n');
		// The lists are cleared once printed, so each show reports only what happened since the
		// previous one.
		outside.clear();
		installed.clear();
		uninstalled.clear();
		// roots lists the top activity's window last, and only that window is drawn into the PNG.
		// roots is never empty here because an activity exists.
		View top = roots.get(roots.size() - 1);
		if (png != null && top.getWidth() > 0 && top.getHeight() > 0) {
			Bitmap bm = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
			top.draw(new Canvas(bm));
			int[] at = new int[2];
			// A SurfaceView's content lives in its holder's bitmap, not in the view tree. So each
			// bitmap is painted over the drawn window at the view's position in the window.
			// Surfaces that belong to other windows are skipped.
			for (SurfaceView v : surfaces) {
				Bitmap surface = ((DeviceSurface.Holder) v.getHolder()).surface;
				v.getLocationInWindow(at);
				if (surface != null && v.getRootView() == top) new Canvas(bm).drawBitmap(surface, at[0], at[1], null);
			}
			try (FileOutputStream out = new FileOutputStream(png)) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			sb.append("  (saved ").append(png).append(")\n");
		}
		return sb.toString();
	}

	/** Runs the app until its background work is done and nothing more happens. */
	public Screen settle() throws Exception {
		// The loop runs at most 30 seconds. It ends earlier after five quiet rounds in a row,
		// which is about 100 ms of 20 ms sleeps.
		long end = System.currentTimeMillis() + 30_000;
		int quiet = 0;
		// A round is quiet only if nothing happened in it: no activity, service or surface change,
		// no request in progress at StandInServer, no busy app thread, and no frame posted in the
		// last 200 ms.
		while (System.currentTimeMillis() < end && quiet < 5) {
			shadowOf(Looper.getMainLooper()).idle();
			// The single | means surfaces runs even when follow already changed something. Any
			// change resets the quiet count. Only on the fifth quiet round is one pending install,
			// or else one uninstall, carried out. That also resets the count, so the app's
			// reaction to the broadcast is waited for.
			if (follow() | surfaces()) quiet = 0;
			else if (StandInServer.busy(100) || appThreadsRunning() || System.currentTimeMillis() - DeviceSurface.lastFrame < 200) quiet = 0;
			else if (++quiet == 5 && (install() || uninstall())) quiet = 0;
			Thread.sleep(20);
		}
		return this;
	}

	private boolean follow() throws Exception {
		boolean changed = false;
		Application app = RuntimeEnvironment.getApplication();
		// Every queued service start is drained first, and each one counts as a change.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) startService(i);
		Activity top = activity();
		if (top == null) return changed;
		// Activity.finishFromChild: a tab that finishes (back) ends its TabActivity
		if (tab != null && tabOwner == top && tab.get().isFinishing() && !top.isFinishing()) top.finish();
		// A TabActivity whose current tab is not yet shown gets that tab shown before anything
		// else happens.
		if (top instanceof android.app.TabActivity && !top.isFinishing() && showTab((android.app.TabActivity) top)) return true;
		ShadowActivity.IntentForResult r = shadowOf(top).getNextStartedActivityForResult();
		if (r != null) {
			// The application's next started intent is discarded. The code treats it as the same
			// start just taken from the activity, so it is not opened a second time.
			shadowOf(app).getNextStartedActivity();
			open(r.intent, r.requestCode);
			return true;
		}
		Intent i = shadowOf(app).getNextStartedActivity();
		if (i != null) {
			open(i, -1);
			return true;
		}
		// The top activity has finished. It is popped and its result is read, then the activity
		// below is restarted.
		if (top.isFinishing() || top.isDestroyed()) {
			Entry e = stack.pop();
			int code = shadowOf(top).getResultCode();
			Intent data = shadowOf(top).getResultIntent();
			// The controller is driven through destroy only if the app has not already destroyed
			// the activity.
			if (!top.isDestroyed()) e.controller.pause().stop().destroy();
			if (!stack.isEmpty()) {
				Activity prev = activity();
				if (e.requestCode >= 0) {
					// onActivityResult is protected, so it is called through reflection. Only
					// entries started for a result (request code 0 or more) receive it.
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(prev, e.requestCode, code, data);
				}
				// The activity below is restarted and then resumed, because open stopped it when
				// the finished activity was placed over it.
				stack.peek().controller.restart().resume();
				if (tab != null && activity() == tabOwner) tab.resume();
			}
			return true;
		}
		return changed;
	}

	private void open(Intent intent, int requestCode) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName c = intent.getComponent();
		// An implicit intent is resolved to a component through the package manager. If nothing
		// matches, c stays null.
		if (c == null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			if (ri != null && ri.activityInfo != null) c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		Class<?> cls = null;
		try {
			// Only a class that the manifest declares as an activity, and that can be loaded here,
			// is opened. Anything else is handled below as an intent for the system or another
			// app.
			if (c != null && app.getPackageManager().getActivityInfo(c, 0) != null) cls = Class.forName(c.getClassName());
		} catch (Exception notHere) {
			cls = null;
		}
		if (cls == null || !Activity.class.isAssignableFrom(cls)) {
			// An apk view intent is queued for install, which runs once the app has settled. A
			// DELETE intent is taken only when no uninstall is already pending. Every other intent
			// is recorded as started outside the app.
			if (Intent.ACTION_VIEW.equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType())) installs.add(intent);
			else if (Intent.ACTION_DELETE.equals(intent.getAction()) && uninstall == null && installedLabel(intent) != null) {
				// the uninstaller is a screen over the app's
				uninstall = intent;
				pause(under = stack.peek());
			} else outside.add(intent.toString());
			return;
		}
		Entry below = stack.peek();
		pause(below);
		@SuppressWarnings("unchecked")
		ActivityController<? extends Activity> ctl = Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
		stack.push(new Entry(ctl, requestCode));
		// A snapshot of the receivers registered before setup, so networkState can pick out the
		// ones this activity registers.
		List<ShadowApplication.Wrapper> registered = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers());
		ctl.setup();
		networkState(registered);
		// The activity below is stopped only after the new one is set up, following the order
		// pause, new activity created and resumed, then stop. An activity that is finishing is
		// left for follow to destroy.
		if (below != null && !below.controller.get().isFinishing()) below.controller.stop();
	}

	/**
	 * The package installer: an apk that can be read and is not the app's own is installed, and PACKAGE_ADDED goes out;
	 * another is only printed. False when no apk waits.
	 */
	private boolean install() {
		if (installs.isEmpty()) return false;
		Intent intent = installs.remove(0);
		Application app = RuntimeEnvironment.getApplication();
		android.content.pm.PackageParser.Package p;
		try {
			// A missing or unreadable file gives null and is then reported in the same way as the
			// app's own apk.
			p = ShadowPackageParser.callParsePackage(Paths.get(intent.getData().getPath()));
		} catch (RuntimeException unreadable) {
			p = null;
		}
		// add returns true, so this path also counts as a change for settle.
		if (p == null || p.packageName.equals(app.getPackageName())) return outside.add(intent.toString());
		shadowOf(app.getPackageManager()).addPackageInternal(p);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + p.packageName)));
		installed.add(app.getPackageManager().getApplicationLabel(p.applicationInfo) + " (" + p.packageName + " " + p.mVersionName + ")");
		return true;
	}

	private void pause(Entry e) {
		if (e != null) e.controller.pause();
		// The shown tab is paused together with its TabActivity.
		if (e != null && tab != null && e.controller.get() == tabOwner) tab.pause();
	}

	/** The label of the installed package that a package: URI names, if it is not the app's own; else null. */
	private static CharSequence installedLabel(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		Uri u = intent.getData();
		if (u == null || !"package".equals(u.getScheme()) || app.getPackageName().equals(u.getSchemeSpecificPart())) return null;
		try {
			return app.getPackageManager().getApplicationLabel(app.getPackageManager().getApplicationInfo(u.getSchemeSpecificPart(), 0));
		} catch (android.content.pm.PackageManager.NameNotFoundException notInstalled) {
			return null;
		}
	}

	/**
	 * The uninstaller: the package is removed and PACKAGE_REMOVED goes out; then the uninstaller's screen closes and the
	 * screen under it resumes. False when no package waits.
	 */
	private boolean uninstall() {
		if (uninstall == null) return false;
		Application app = RuntimeEnvironment.getApplication();
		String pkg = uninstall.getData().getSchemeSpecificPart();
		CharSequence label = installedLabel(uninstall);
		// The field is cleared first, so open can take the next DELETE intent.
		uninstall = null;
		if (label != null) {
			shadowOf(app.getPackageManager()).deletePackage(pkg);
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
			uninstalled.add(label + " (" + pkg + ")");
			// The looper is idled so receivers handle PACKAGE_REMOVED before the screen underneath
			// resumes.
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (under != null && under == stack.peek() && !under.controller.get().isFinishing()) {
			under.controller.resume();
			if (tab != null && under.controller.get() == tabOwner) tab.resume();
		}
		under = null;
		return true;
	}

	/**
	 * As a device does: a shown, laid-out SurfaceView of the top screen gets a surface (surfaceCreated, surfaceChanged),
	 * one hidden or gone loses it (surfaceDestroyed). True when one changed.
	 */
	private boolean surfaces() {
		List<SurfaceView> shown = new ArrayList<>();
		if (activity() != null) surfaceViews(activity().getWindow().getDecorView(), shown);
		boolean changed = false;
		// Iterates over a copy because destroy removes from surfaces.
		for (SurfaceView v : new ArrayList<>(surfaces)) if (!shown.contains(v)) {
			destroy(v);
			changed = true;
		}
		for (SurfaceView v : shown) if (!surfaces.contains(v)) {
			DeviceSurface.Holder h = (DeviceSurface.Holder) v.getHolder();
			// The bitmap has the view's current size, which is always positive because
			// surfaceViews collects only laid-out views.
			h.surface = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			// The callbacks are copied, so a callback that adds or removes callbacks during the
			// call does not disturb the loop.
			for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) c.surfaceCreated(h);
			for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) c.surfaceChanged(h, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
			// add returns true for a new element, so changed becomes true.
			changed = surfaces.add(v);
		}
		return changed;
	}

	private static void destroy(SurfaceView v) {
		DeviceSurface.Holder h = (DeviceSurface.Holder) v.getHolder();
		for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) c.surfaceDestroyed(h);
		h.surface = null;
		surfaces.remove(v);
	}

	/** The app leaves the screen (AppTestRunner calls this after each test): its surfaces are destroyed. */
	public static void leave() {
		for (SurfaceView v : new ArrayList<>(surfaces)) destroy(v);
	}

	private static void surfaceViews(View v, List<SurfaceView> out) {
		// A SurfaceView counts only when it is shown and laid out. Its children are searched
		// either way.
		if (v instanceof SurfaceView && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) out.add((SurfaceView) v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaceViews(((ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * As LocalActivityManager does on a device: starts the current tab's activity (or resumes it, pausing the one shown
	 * before) and shows its window in the tab content. True when the shown tab changed.
	 */
	@SuppressWarnings("unchecked")
	private boolean showTab(android.app.TabActivity owner) throws Exception {
		android.widget.TabHost.TabSpec spec = shadowOf(owner.getTabHost()).getCurrentTabSpec();
		Intent intent = spec == null ? null : shadowOf(spec).getContentAsIntent();
		if (intent == null || intent.getComponent() == null) return false;
		// The key combines the owner's identity and the tag, so two TabActivities that use the
		// same tags keep separate activities.
		String key = System.identityHashCode(owner) + "/" + spec.getTag();
		ActivityController<? extends Activity> c = tabs.get(key);
		// The tab is already shown, so nothing changes.
		if (c != null && c == tab) return false;
		if (tab != null && tabOwner == owner) tab.pause();
		if (c == null) {
			c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			List<ShadowApplication.Wrapper> registered = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers());
			// The tab activity is driven to resumed by hand. Its window is then placed into the
			// tab content below.
			c.create().start().postCreate(null).resume();
			networkState(registered);
			tabs.put(key, c);
		} else c.resume();
		ViewGroup content = owner.findViewById(android.R.id.tabcontent);
		content.removeAllViews();
		View decor = c.get().getWindow().getDecorView();
		// A decor view still attached elsewhere is detached first, because a view can have only
		// one parent.
		if (decor.getParent() instanceof ViewGroup) ((ViewGroup) decor.getParent()).removeView(decor);
		content.addView(decor);
		tab = c;
		tabOwner = owner;
		return true;
	}

	private void startService(Intent i) {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
		// The class comes from the explicit component if there is one, otherwise from the resolved
		// service. If neither exists, loading fails and the intent is recorded as outside.
		String name = i.getComponent() != null ? i.getComponent().getClassName() : ri != null ? ri.serviceInfo.name : null;
		try {
			Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
			for (Service s : services) if (s.getClass() == cls) {
				// The startId is one more than the number of running services. For example, it is
				// 2 when one service exists.
				s.onStartCommand(i, 0, services.size() + 1);
				return;
			}
			services.add(Robolectric.buildService(cls, i).create().startCommand(0, services.size() + 1).get());
		} catch (Exception e) {
			outside.add("service " + i);
		}
	}

	private Dialog openDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the most recent dialog is checked. A dismissed dialog counts as no dialog.
		return d != null && d.isShowing() ? d : null;
	}

	/** The windows from the top down: popups and dialogs first, then the top screen. */
	private List<View> roots() {
		List<View> out = new ArrayList<>();
		if (activity() == null) return out;
		// Reads the platform's list of window root views through reflection.
		Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
		List<View> views = ReflectionHelpers.getField(global, "mViews");
		View decor = activity().getWindow().getDecorView();
		for (View v : views) {
			if (v == decor || belongsToOther(v)) continue;
			// Each view is inserted at the front, so windows added later come first.
			out.add(0, v);
		}
		out.add(decor);
		return out;
	}

	/** A window of an activity below the top one (or of one already gone). */
	private boolean belongsToOther(View root) {
		// The decor of any stacked activity counts, including the top one's. roots skips the top
		// activity's decor here and adds it at the end itself.
		for (Entry e : stack) if (e.controller.get().getWindow().getDecorView() == root) return true;
		Activity shownTab = tab != null && tabOwner == activity() ? tab.get() : null;
		// Also excluded are detached windows and windows whose context, directly or through a
		// theme wrapper, is an activity other than the top one or its shown tab. This keeps a
		// dialog of the shown tab.
		return !root.isAttachedToWindow() || root.getContext() instanceof Activity && root.getContext() != activity() && root.getContext() != shownTab
				|| root.getContext() instanceof android.view.ContextThemeWrapper && ((android.view.ContextThemeWrapper) root.getContext()).getBaseContext() instanceof Activity
						&& ((android.view.ContextThemeWrapper) root.getContext()).getBaseContext() != activity()
						&& ((android.view.ContextThemeWrapper) root.getContext()).getBaseContext() != shownTab;
	}

	private static void texts(View v, StringBuilder sb, String indent) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		String id = "";
		if (v.getId() > 0) {
			try {
				id = " [" + v.getResources().getResourceEntryName(v.getId()) + "]";
			} catch (Exception noName) {
				id = "";
			}
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString().trim().replace('\n', ' ');
			// An EditText prints as its text in angle brackets, or as its hint in parentheses when
			// empty. For example, an empty field with hint Name reads <(Name)>. Other text views
			// print when they have text, or when they are clickable and have an id, so an empty
			// button can still be found. Checkable views get "(x) " or "( ) ", and the id is shown
			// only for clickable views.
			if (v instanceof EditText) sb.append(indent).append("<").append(text.isEmpty() ? "(" + t.getHint() + ")" : text).append(">").append(id).append('\n');
			else if (!text.isEmpty() || v.isClickable() && !id.isEmpty())
				sb.append(indent).append(v instanceof Checkable ? (((Checkable) v).isChecked() ? "(x) " : "( ) ") : "").append(text).append(v.isClickable() ? id : "").append('\n');
		} else if (!id.isEmpty() && v.isClickable()) {
			// A clickable view that is not a TextView and has an id prints as a star followed by
			// its id.
			sb.append(indent).append("*").append(id).append('\n');
		}
		if (v instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) v;
			sb.append(indent).append("list").append(id).append(": ").append(a.getCount()).append(" items\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// The children of a list are indented two more spaces, under the list's line.
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb, v instanceof AdapterView ? indent + "  " : indent);
		}
	}

	private static <T> T find(View v, Class<T> type) {
		// Searches depth first, checking the view itself before its children. The first match in
		// child order wins.
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * Whether one of the app's own threads is computing or talking over HTTP (not: waiting, the server's dispatcher, or a
	 * loop that draws on a surface: settle waits while it posts frames).
	 */
	/**
	 * As on a device, a receiver that registered for the network state gets the sticky state afterwards, from the main
	 * thread's queue (Robolectric would call it at once, inside registerReceiver).
	 */
	private static void networkState(List<ShadowApplication.Wrapper> before) {
		// Only receivers added since the snapshot, and whose filter has CONNECTIVITY_ACTION, get
		// the intent. It is posted to the main looper, so it is delivered on the next idle rather
		// than during setup.
		Application app = RuntimeEnvironment.getApplication();
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (!before.contains(w) && w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION))
				new Handler(Looper.getMainLooper()).post(() -> w.getBroadcastReceiver().onReceive(w.getContext(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
	}

	private static boolean appThreadsRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			StackTraceElement[] st = e.getValue();
			// Skipped are this thread, daemon threads, threads that are not runnable, threads with
			// empty stacks, drawing loops, and the DestroyJavaVM and HTTP-Dispatcher threads.
			if (t == Thread.currentThread() || t.isDaemon() || t.getState() != Thread.State.RUNNABLE || st.length == 0 || DeviceSurface.drawers.contains(t)
					|| t.getName().startsWith("DestroyJavaVM") || t.getName().startsWith("HTTP-Dispatcher")) continue;
			// A runnable thread whose top frame is Java code counts as working. One whose top
			// frame is a native method counts only if java.net or sun.net.www classes are on its
			// stack.
			boolean busy = !st[0].isNativeMethod();
			for (StackTraceElement f : st) busy |= f.getClassName().startsWith("sun.net.www.") || f.getClassName().startsWith("java.net.");
			if (busy) return true;
		}
		return false;
	}
}
