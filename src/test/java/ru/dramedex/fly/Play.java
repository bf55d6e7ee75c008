package ru.dramedex.fly;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the game in Robolectric, taking steps from -Dplay, for instance
 * "tap wait 200 down wait 100". Steps: tap, up, down (swipes), back, yes, no (the quit dialog's
 * buttons), wait N (frames). After each step it prints the screen in words.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() {
		ShadowLog.stream = System.out;
		Host host = new Host(true);
		report(host, "launch");
		String[] steps = System.getProperty("play", "").trim().split("\\s+");
		for (int i = 0; i < steps.length; i++) {
			String step = steps[i];
			switch (step) {
			case "tap": host.tap(); break;
			case "up": host.swipe(-150); break;
			case "down": host.swipe(150); break;
			case "back": host.back(); break;
			case "yes": host.dialogButton(DialogInterface.BUTTON_POSITIVE); break;
			case "no": host.dialogButton(DialogInterface.BUTTON_NEGATIVE); break;
			case "wait": step += " " + steps[++i]; host.frames(Integer.parseInt(steps[i])); break;
			case "": continue;
			default: throw new IllegalArgumentException("unknown step: " + step);
			}
			report(host, step);
		}
	}

	private static void report(Host host, String step) {
		System.out.println("==== " + step);
		System.out.println(Host.describe());
		ShadowActivity activity = shadowOf(host.activity);
		for (ShadowActivity.IntentForResult started; (started = activity.getNextStartedActivityForResult()) != null; ) {
			Intent intent = started.intent;
			System.out.println("started: " + intent.getAction() + " for result " + started.requestCode + " " + intent.getExtras());
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) System.out.println("dialog: " + shadowOf(dialog).getMessage());
		if (host.activity.isFinishing()) System.out.println("activity finishing");
	}
}
