/*
 * Runs engine parts inside the full game under Robolectric, with Host building MainActivity and
 * advancing the main looper frame by frame. Each test drives taps or direct calls, then reads
 * engine state, often private fields through Host.field. The @After step resets a static setting
 * so that one test's change does not leak into the next.
 */
package engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import UI.ButtonCheckBox;
import UI.ButtonText;
import UI.Dialog;
import UI.LabelPopup;
import UI.MessageBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dramedex.fly.Host;
import ru.dramedex.fly.R;

/** The engine's own parts as a caller meets them inside the running game. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/**
	 * Texture.inSampleSize is static, and the failed-texture test leaves it at 2; without this
	 * reset, textures loaded by later tests in the same JVM could come in at half size.
	 */
	@After
	public void fullResolution() {
		Texture.inSampleSize = 1;
	}

	@Test
	public void sceneRunsExitThenEnterOnlyOnChange() {
		final List<String> calls = new ArrayList<String>();
		Scene scene = new Scene();
		scene.AddEnter("A", () -> calls.add("enter A"));
		scene.AddExit("A", () -> calls.add("exit A"));
		scene.AddEnter("B", () -> calls.add("enter B"));
		// With no scene set yet, the check runs nothing.
		scene.ChkChangeScene();
		scene.SetScene("A");
		scene.ChkChangeScene();
		// A second check with no new SetScene runs no listener again.
		scene.ChkChangeScene();
		scene.SetScene("B");
		scene.ChkChangeScene();
		// Two sets before one check: only the last one counts, and since B is already current,
		// nothing runs.
		scene.SetScene("A");
		scene.SetScene("B");
		scene.ChkChangeScene();
		assertEquals(java.util.Arrays.asList("enter A", "exit A", "enter B"), calls);

		// C has no exit listener, and its enter listener only sets A, so the first check adds
		// nothing to calls and the second adds "enter A".
		scene.AddEnter("C", () -> scene.SetScene("A"));
		scene.SetScene("C");
		scene.ChkChangeScene();
		scene.ChkChangeScene();
		assertEquals("a listener's change runs next", "enter A", calls.get(calls.size() - 1));
	}

	/**
	 * New objects join the render list only on the next frame, ordered by the last constructor
	 * argument (0 first, 5000 last), with equal values kept in creation order; shutdown removal
	 * also waits a frame.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void renderListChangesAtNextFrameInLayerOrder() {
		Host host = new Host(true);
		List<GameObject> list = (List<GameObject>) Host.field(Candy.render, "gameObjects");
		GameObject top = new GameObject(R.raw.snow, 10, 10, 5000);
		GameObject low = new GameObject(R.raw.snow, 10, 10, 0);
		GameObject top2 = new GameObject(R.raw.snow, 10, 10, 5000);
		assertFalse(list.contains(top));
		host.frames(1);
		assertEquals(0, list.indexOf(low));
		assertEquals(list.size() - 2, list.indexOf(top));
		assertEquals(list.size() - 1, list.indexOf(top2));

		top.shutdown();
		assertTrue(list.contains(top));
		host.frames(1);
		assertFalse(list.contains(top));

		try {
			// R.raw.elka is not loaded in the menu scene, so the constructor throws.
			new GameObject(R.raw.elka, 0, 0, 1);
			fail("a texture that the scene has not loaded");
		} catch (RuntimeException expected) {
		}
	}

	/**
	 * Two buttons overlap at (100, 100); only the one created with 20 counts the tap, and the
	 * listener fires within 11 frames, not at the tap itself.
	 */
	@Test
	public void touchGoesToTopmostButtonElseToEveryObject() {
		Host host = new Host(true);
		final int[] clicks = new int[2];
		new UI.Button(R.raw.snow, 100, 100, 2, 10, () -> clicks[0]++);
		new UI.Button(R.raw.snow, 100, 100, 2, 20, () -> clicks[1]++);
		host.frames(1);
		host.tap(100, 100);
		host.frames(11);
		assertArrayEquals(new int[] {0, 1}, clicks);
		host.frames(40);
		assertEquals("a button keeps the touch from the menu", "MAIN_MENU", Host.scene());

		// The centre tap starts the fade to the level, and the button tap made during the fade is
		// dropped.
		host.tap(400, 240);
		host.frames(1);
		host.tap(100, 100);
		host.frames(11);
		assertArrayEquals("no touches during a fade", new int[] {0, 1}, clicks);
		host.frames(40);
		assertEquals("LEVEL", Host.scene());
	}

	/**
	 * Neither listener runs at the tap: 2 + 5 + 4 = 9 frames after the press, all counts are still
	 * zero, and the tenth frame fires "Yes" and "OK" once each. The repeated tap on "Yes" adds no
	 * second click.
	 */
	@Test
	public void dialogAndMessageButtonsCallTheirListenerOnceAfterThePress() {
		Host host = new Host(true);
		new Texture(R.raw.banana, 1, false);
		final int[] clicks = new int[3];
		Dialog dialog = new Dialog(Candy.systemfont, Candy.systemfont, "Quit?", "Yes", "No", 400, 240, 100,
				() -> clicks[0]++, () -> clicks[1]++, R.raw.banana);
		MessageBox message = new MessageBox(Candy.systemfont, Candy.systemfont, "Saved", "OK", 400, 100, 100,
				() -> clicks[2]++, R.raw.banana);
		host.frames(2);
		ButtonText yes = (ButtonText) Host.field(dialog, "btn_left");
		ButtonText ok = (ButtonText) Host.field(message, "btn_left");
		assertTrue(yes.visible);
		host.tap(yes.posx, yes.posy);
		host.tap(ok.posx, ok.posy);
		host.frames(5);
		host.tap(yes.posx, yes.posy);
		host.frames(4);
		assertArrayEquals(new int[] {0, 0, 0}, clicks);
		host.frames(1);
		assertArrayEquals(new int[] {1, 0, 1}, clicks);
		host.frames(20);
		assertArrayEquals(new int[] {1, 0, 1}, clicks);
	}

	/**
	 * Each tap flips chk within 11 frames and snaps animpos to 1 or 0; the popup reaches full
	 * alpha by frame 21, is still in use at 31, and is gone by 51.
	 */
	@Test
	public void checkBoxShowsItsStateAndPopupsFadeAway() {
		Host host = new Host(true);
		ButtonCheckBox box = new ButtonCheckBox(R.raw.snow, 100, 100, 2, 10, () -> { });
		host.frames(1);
		host.tap(100, 100);
		host.frames(11);
		assertTrue(box.chk);
		assertEquals(1, box.animpos, 0);
		host.tap(100, 100);
		host.frames(11);
		assertFalse(box.chk);
		assertEquals(0, box.animpos, 0);

		LabelPopup popup = new LabelPopup(Candy.systemfont, "saved", 1, 400, 100, 10, 30);
		host.frames(21);
		assertEquals(1, popup.alpha, 0.01);
		host.frames(10);
		assertTrue(popup.inuse);
		host.frames(20);
		assertFalse(popup.inuse);
	}

	/**
	 * Replaces systemfont with a subclass that records each text drawn. Nothing is drawn until
	 * init is called again with these arguments; after that, one frame draws exactly one line,
	 * starting with "FPS=".
	 */
	@Test
	public void debugOverlayDrawsFpsLine() {
		Host host = new Host(true);
		final List<String> lines = new ArrayList<String>();
		Candy.systemfont = new Font(32, "", 0xFFFFFFFF, true, 0, 0, 0, 0, 0, 0) {
			@Override
			public void DrawText(float x, float y, String text, float a, float scale, boolean hCenter, boolean vCenter) {
				lines.add(text);
				super.DrawText(x, y, text, a, scale, hCenter, vCenter);
			}
		};
		host.frames(1);
		assertTrue(lines.isEmpty());
		host.activity.init(800, 480, 50, true, 0.5f, 0.5f, 0.5f);
		host.frames(1);
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).startsWith("FPS="));
	}

	/**
	 * With enable false, both play calls return -1 and the shadow SoundPool records no play; once
	 * enable is turned back on, the id returned is positive.
	 */
	@Test
	public void soundOffPlaysNothing() {
		new Host(true);
		GameSound sound = Candy.sound;
		sound.addSound(R.raw.hit);
		sound.enable = false;
		assertEquals(-1, sound.playSound(R.raw.hit));
		assertEquals(-1, sound.playSoundLoop(R.raw.hit));
		assertFalse(shadowOf((SoundPool) Host.field(sound, "soundPool")).wasResourcePlayed(R.raw.hit));
		sound.enable = true;
		assertTrue(sound.playSound(R.raw.hit) > 0);
	}

	/**
	 * R.raw.hit is a sound resource, so the bitmap decoder, which Host sets to reject invalid
	 * data, fails on it. That leaves id 0, raises inSampleSize to 2 and reloads bg under a new id
	 * with width still 800. The next texture does not reload bg again.
	 */
	@Test
	public void failedTextureReloadsAllAtHalfResolutionOnce() {
		Host host = new Host(true);
		Texture bg = Render.getTexture(R.raw.bg);
		int id = bg.id;
		Texture broken = new Texture(R.raw.hit, 1, false);
		assertEquals(2, Texture.inSampleSize);
		assertEquals(0, broken.id);
		assertNotEquals(id, bg.id);
		assertEquals(800, bg.width);
		id = bg.id;
		new Texture(R.raw.firework1, 1, false);
		assertEquals(id, bg.id);
		host.frames(5);
	}
}
