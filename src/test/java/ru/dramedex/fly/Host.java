package ru.dramedex.fly;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import engine.Candy;
import engine.GameObject;
import engine.Render;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for the start and the tests: the device (media info, a Google account), the
 * clock that drives the game's own frame loop, and touches and keys through the activity.
 */
public class Host {
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public Host(boolean googleAccount) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		if (googleAccount) shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("player@example.com", "com.google"));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Lets the main looper's clock run for n frames of the game's own loop. */
	public void frames(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) n * 1000 / Render.sceneFPS));
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A tap in the middle of the screen, and the frame that takes it. */
	public void tap() {
		tap(400, 240);
		frames(1);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A vertical swipe spread over a few frames, then the frames the hero takes to judge it. */
	public void swipe(float dy) {
		touch(MotionEvent.ACTION_DOWN, 400, 240);
		for (int i = 1; i <= 3; i++) {
			frames(1);
			touch(MotionEvent.ACTION_MOVE, 400, 240 + dy * i / 3);
		}
		touch(MotionEvent.ACTION_UP, 400, 240 + dy);
		frames(6);
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a button of the dialog shown last. */
	public void dialogButton(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Enters the level from the menu and waits out the fade, which takes no touches. */
	public Level startLevel() {
		tap();
		frames(75);
		return objects(Level.class).get(0);
	}

	/** Swipes until the hero steers toward the lane (-1, 0, 1). */
	public void steer(Hero hero, int lane) {
		for (int i = 0; i < 10 && hero.mode != lane; i++) {
			swipe(lane > hero.mode ? 150 : -150);
			frames(10);
		}
	}

	/** The lane of a y in the scene, as the hero's modes steer to 70, 240 and 440. */
	public static int lane(float y) {
		return y < 145 ? -1 : y < 335 ? 0 : 1;
	}

	/** The last engine log line that starts with the prefix. */
	public static String lastLog(String prefix) {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CANDY ENGINE"))
			if (item.msg.startsWith(prefix)) last = item.msg;
		return last;
	}

	/** How many log lines, of any tag, start with the prefix. */
	public static int logs(String prefix) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.startsWith(prefix)) n++;
		return n;
	}

	public static Object field(Object owner, String name) {
		try {
			return declared(owner, name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void set(Object owner, String name, Object value) {
		try {
			declared(owner, name).set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field declared(Object owner, String name) throws NoSuchFieldException {
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}

	public static String scene() {
		return (String) field(Candy.scene, "current_state");
	}

	/** The objects on screen: in the render list and in use. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> objects(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (GameObject o : (List<GameObject>) field(Candy.render, "gameObjects"))
			if (o.inuse && type.isInstance(o)) found.add(type.cast(o));
		return found;
	}

	/** The screen in words: the scene, each text shown, and how many objects of each class. */
	public static String describe() {
		StringBuilder s = new StringBuilder("scene: " + scene() + "\n");
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (GameObject o : objects(GameObject.class)) {
			if (o instanceof UI.Text && o.visible && ((UI.Text) o).alpha > 0)
				s.append("text: \"").append(((UI.Text) o).text).append("\"\n");
			if (o instanceof Hero) s.append("hero: lane ").append(((Hero) o).mode).append(", y=").append((int) o.posy).append("\n");
			String name = o.getClass().getSimpleName();
			counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
		}
		return s.append("objects: ").append(counts).toString();
	}
}
