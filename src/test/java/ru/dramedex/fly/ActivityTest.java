/*
 * Drives MainActivity through Host and checks what it does with the device: Google sign-in with
 * and without an account, the back-key quit dialog, pausing and resuming, accelerometer axes and a
 * new GL context. Results are read from log-line counts, Robolectric shadows of activity results,
 * sensors, dialogs and MediaPlayer, and from engine fields reached by reflection.
 */
package ru.dramedex.fly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;

import engine.Candy;
import engine.Render;
import engine.Texture;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import shaders.BaseShader;

/** What MainActivity and EngineActivity do with the host: sign-in, keys, lifecycle, sensor, GL. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	/**
	 * Host(true) adds a Google account before setup, so sign-in succeeds during start-up and logs
	 * the player name exactly once.
	 */
	@Test
	public void signInLogsPlayerName() {
		new Host(true);
		assertEquals(1, Host.logs("player name:player@example.com"));
	}

	/**
	 * Without an account, sign-in fails, logs one "try resolve" and starts an activity for result
	 * with the request code checked here.
	 */
	@Test
	public void failedSignInStartsResolutionThatCanSucceed() {
		Host host = new Host(false);
		assertEquals(1, Host.logs("try resolve"));
		ShadowActivity.IntentForResult signIn = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(9001, signIn.requestCode);

		// The account is added before the result comes back, so the retry finds it; idling the
		// looper lets the posted callbacks log success and the new name.
		shadowOf(AccountManager.get(host.activity)).addAccount(new Account("signed@example.com", "com.google"));
		shadowOf(host.activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Host.logs("successfully resolve"));
		assertEquals(1, Host.logs("player name:signed@example.com"));
	}

	/**
	 * Each canceled result logs "error resolve" and starts a new request while retries remain: the
	 * first request plus two retries gives three, and after the third cancel no further request is
	 * started.
	 */
	@Test
	public void signInResultsReconnectAtMostTwice() {
		Host host = new Host(false);
		ShadowActivity activity = shadowOf(host.activity);
		for (int i = 0; i < 3; i++) {
			ShadowActivity.IntentForResult signIn = activity.getNextStartedActivityForResult();
			assertEquals(9001, signIn.requestCode);
			activity.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, Host.logs("error resolve"));
		assertNull(activity.getNextStartedActivityForResult());
	}

	/**
	 * Back opens a confirm dialog. The negative button closes it and leaves the activity running;
	 * the positive button finishes the activity.
	 */
	@Test
	public void backAsksBeforeQuitting() {
		Host host = new Host(true);
		host.back();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Quit the game?", shadowOf(dialog).getMessage());
		host.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(host.activity.isFinishing());

		host.back();
		host.dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.activity.isFinishing());
	}

	/**
	 * While paused, 50 frames leave the score unchanged, the music is stopped and the sensor
	 * listener is removed. After resume, all three come back within 10 frames.
	 */
	@Test
	public void pauseStopsFramesMusicAndSensor() {
		Host host = new Host(true);
		Level level = host.startLevel();
		SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		MediaPlayer music = (MediaPlayer) Host.field(Candy.music, "player");
		assertTrue(music.isPlaying());

		host.controller.pause();
		int score = level.score;
		host.frames(50);
		assertEquals(score, level.score);
		assertFalse(music.isPlaying());
		assertFalse(shadowOf(sensors).hasListener(host.activity));

		host.controller.resume();
		host.frames(10);
		assertTrue(level.score > score);
		assertTrue(music.isPlaying());
		assertTrue(shadowOf(sensors).hasListener(host.activity));
	}

	/**
	 * The shadow display reports rotation 1, so a reading of (1, 2, 3) reaches Candy as (-2, -1,
	 * 3): the first two axes swap and both change sign, while z is left alone.
	 */
	@Test
	public void accelerometerReachesCandy() {
		Host host = new Host(true);
		SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).setTimestamp(1).setAccuracy(3).build());
		host.frames(1);
		assertEquals(1, host.activity.getWindowManager().getDefaultDisplay().getRotation());
		assertArrayEquals(new float[] {-2, -1, 3}, new float[] {Candy.ACCEL_V1, Candy.ACCEL_V2, Candy.ACCEL_V3}, 0);
	}

	/**
	 * For a reading of (1, 2, 3), each rotation maps x and y as listed in expected: 0 gives (1,
	 * -2), 1 gives (-2, -1), 2 gives (-1, 2) and 3 gives (2, 1). A frame runs before Candy's
	 * values are read.
	 */
	@Test
	public void accelerometerAxesFollowRotation() {
		Host host = new Host(true);
		float[][] expected = {{1, -2}, {-2, -1}, {-1, 2}, {2, 1}};
		for (int rotation = 0; rotation < 4; rotation++) {
			host.activity.adjustAccelOrientation(rotation, new float[] {1, 2, 3});
			host.frames(1);
			assertArrayEquals(expected[rotation], new float[] {Candy.ACCEL_V1, Candy.ACCEL_V2}, 0);
		}
	}

	/**
	 * Once a level has started, the render holds three shaders.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void newGlContextReloadsShadersTexturesAndFonts() {
		Host host = new Host(true);
		host.startLevel();
		List<BaseShader> shaders = (List<BaseShader>) Host.field(Candy.render, "shaders");
		assertEquals(3, shaders.size());
		int[] programs = new int[3];
		for (int i = 0; i < 3; i++) programs[i] = shaders.get(i).getId();
		Texture rocket = Render.getTexture(R.raw.rocket);
		int texture = rocket.id, font = Candy.systemfont.id_texture;

		// Calling onSurfaceCreated directly acts as a new GL context: every shader program, the
		// rocket texture and the font texture must come back under new, nonzero ids.
		Candy.render.onSurfaceCreated(null, null);
		for (int i = 0; i < 3; i++) assertNotEquals(programs[i], shaders.get(i).getId());
		assertNotEquals(texture, rocket.id);
		assertNotEquals(0, rocket.id);
		assertNotEquals(font, Candy.systemfont.id_texture);
		assertNotEquals(0, Candy.systemfont.id_texture);
	}
}
