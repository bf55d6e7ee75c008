/*
 * Plays the game end to end through Host, from the menu through the level's phases, bombs and
 * crash to the game-over screen and a restart. Small helpers read private engine state by
 * reflection: live particles, sounds asked of the SoundPool, and texts on screen. bombPhase pushes
 * a level timer so the bomb phase begins without waiting out the build-up. Most checks count
 * frames, because the game's own loop runs only as Host advances the looper clock.
 */
package ru.dramedex.fly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;

import Alletor.BasePaticle;
import Alletor.Blizzard;
import Alletor.Firework;
import Alletor.Firework2;
import Alletor.Sparks;

import UI.BigText;
import UI.Text;
import UI.TextPopup;

import engine.Candy;
import engine.GameSound;
import engine.Render;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The game's jobs from the menu to the game-over screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Size of the emitter's private "alletor" list, read through Host.field.
	 */
	static int particles(BasePaticle emitter) {
		return ((List<?>) Host.field(emitter, "alletor")).size();
	}

	/**
	 * True once the pool has been asked to play the resource at any point since it was created,
	 * not just in the last frame.
	 */
	static boolean played(int idRes) {
		return shadowOf((SoundPool) Host.field(Candy.sound, "soundPool")).wasResourcePlayed(idRes);
	}

	/**
	 * Exact match on the text, among in-use objects of that type in the render list.
	 */
	static boolean shown(Class<? extends Text> type, String text) {
		for (Text t : Host.objects(type)) if (t.text.equals(text)) return true;
		return false;
	}

	/** Enters the bomb phase at once, as the end of the build-up does. */
	static void bombPhase(Host host, Level level) {
		// Two frames let the level act on the changed timer, so globalmode and the speed are
		// already switched when the caller checks them.
		Host.set(level, "m1time", 1525);
		host.frames(2);
	}

	/**
	 * On launch the menu shows exactly two texts, and the looping background track plays. Over 100
	 * frames the prompt's alpha rises from 0 to above 0.3 and the snow emitter grows past 50
	 * particles.
	 */
	@Test
	public void launchShowsMenuWithMusicAndSnow() {
		Host host = new Host(true);
		assertEquals("MAIN_MENU", Host.scene());
		MainMenu menu = Host.objects(MainMenu.class).get(0);
		assertEquals("the title and the prompt", 2, Host.objects(Text.class).size());
		assertTrue(shown(Text.class, "tap to play"));
		assertEquals("playMusic(music_bg,true)", Host.lastLog("playMusic("));
		MediaPlayer music = (MediaPlayer) Host.field(Candy.music, "player");
		assertTrue(music.isPlaying() && music.isLooping());

		assertEquals(0, menu.press.alpha, 0.01);
		host.frames(100);
		assertTrue(menu.press.alpha > 0.3);
		assertTrue(particles(Host.objects(Blizzard.class).get(0)) > 50);
	}

	@Test
	public void tapFadesToLevelWhereScoreCounts() {
		Host host = new Host(true);
		// tap() runs one frame, so the menu is still shown 21 frames after the tap and the level
		// is reached by frame 41.
		host.tap();
		host.frames(20);
		assertEquals("MAIN_MENU", Host.scene());
		host.frames(20);
		assertEquals("LEVEL", Host.scene());

		Level level = Host.objects(Level.class).get(0);
		assertNotNull(Render.getTexture(R.raw.rocket));
		assertTrue(shown(TextPopup.class, "To move - swipe up/down"));
		assertEquals("playMusic(music_game,false)", Host.lastLog("playMusic("));
		int score = level.score;
		float x = level.hero.posx;
		// The score grows by one per frame, so 10 frames give +10, and the hero moves over 60
		// pixels in that time, more than 6 per frame.
		host.frames(10);
		assertEquals(score + 10, level.score);
		assertEquals("score: " + level.score, level.scoreText.text);
		assertTrue(level.hero.posx > x + 60);
	}

	/**
	 * A 150-pixel downward swipe sets mode 1, and the hero settles near y 440, give or take 20,
	 * within 40 frames.
	 */
	@Test
	public void swipeMovesHeroOneLane() {
		Host host = new Host(true);
		Hero hero = host.startLevel().hero;
		host.swipe(150);
		assertEquals(1, hero.mode);
		host.frames(40);
		assertEquals(440, hero.posy, 20);

		// The framework reuses its event object once the activity returns; each touch still counts.
		android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 400, 240, 0);
		host.activity.dispatchTouchEvent(event);
		event.setAction(android.view.MotionEvent.ACTION_UP);
		event.setLocation(400, 90);
		host.activity.dispatchTouchEvent(event);
		host.frames(6);
		assertEquals(0, hero.mode);
	}

	/**
	 * An 8-pixel swipe, and a press moved 200 across and 90 down with no release, both leave mode
	 * at 0. Through swipeV directly, 10 pixels does nothing and -11 steers up.
	 */
	@Test
	public void onlyLongVerticalSwipesSteer() {
		Host host = new Host(true);
		Hero hero = host.startLevel().hero;
		host.swipe(8);
		host.touch(android.view.MotionEvent.ACTION_DOWN, 300, 240);
		host.touch(android.view.MotionEvent.ACTION_MOVE, 500, 330);
		host.frames(7);
		assertEquals(0, hero.mode);

		hero.swipeV(10);
		assertEquals(0, hero.mode);
		hero.swipeV(-11);
		assertEquals(-1, hero.mode);
		// A swipe made while the lane change is still animating is ignored; with animateMode
		// cleared, a further upward swipe stays at -1.
		hero.swipeV(50);
		assertEquals("a swipe waits for the lane change", -1, hero.mode);
		hero.animateMode = false;
		hero.swipeV(-50);
		assertEquals("clamped to the top lane", -1, hero.mode);
	}

	/**
	 * A banana is on screen by frame 70, and the hero is steered into its lane. The score then
	 * gains one per frame plus 75 on pickup; if the "+75" popup appears after 40 frames, the score
	 * is 115 higher.
	 */
	@Test
	public void bananaGivesBonus() {
		Host host = new Host(true);
		Level level = host.startLevel();
		host.frames(70);
		Banana banana = Host.objects(Banana.class).get(0);
		host.steer(level.hero, Host.lane(banana.posy));
		int frames = 0, score = level.score;
		for (; frames < 200 && !shown(TextPopup.class, "+75"); frames++) host.frames(1);
		assertTrue(shown(TextPopup.class, "+75"));
		assertTrue(played(R.raw.bonus_sound));
		assertEquals(score + frames + 75, level.score);
	}

	/**
	 * The speed builds past 7.2 during the build-up and is set to 16 in the bomb phase. Clearing
	 * the bombs and pushing m2time enters phase 2, which shows "EXCELLENT", plays the hit sound
	 * and lowers the speed. 451 more frames return to phase 0, starting the game track once more.
	 */
	@Test
	public void phasesCycle() {
		Host host = new Host(true);
		Level level = host.startLevel();
		host.frames(100);
		assertTrue(level.hero.speed > 7.2);
		bombPhase(host, level);
		assertEquals(1, level.globalmode);
		assertTrue(shown(BigText.class, "SPEED UP"));
		assertEquals(16, level.hero.speed, 0.01);

		host.frames(100);
		assertFalse(Host.objects(Bomb.class).isEmpty());
		for (Bomb bomb : Host.objects(Bomb.class)) bomb.shutdown();
		Host.set(level, "m2time", 1700);
		host.frames(1);
		assertEquals(2, level.globalmode);
		host.frames(50);
		assertTrue(shown(BigText.class, "EXCELLENT"));
		assertTrue(played(R.raw.hit));
		assertTrue(level.hero.speed < 16);

		int music = Host.logs("playMusic(music_game");
		host.frames(451);
		assertEquals(0, level.globalmode);
		assertEquals(music + 1, Host.logs("playMusic(music_game"));
	}

	/**
	 * Setting globalmode back to 0 lets bombPhase enter the bomb phase again, and each entry
	 * raises the speed: 16, 18, 20, 21, 22.
	 */
	@Test
	public void speedCapGrowsEachPhase() {
		Host host = new Host(true);
		Level level = host.startLevel();
		for (int speed : new int[] {16, 18, 20, 21, 22}) {
			level.globalmode = 0;
			bombPhase(host, level);
			assertEquals(speed, level.hero.speed, 0.01);
		}
	}

	@Test
	public void bombBurstsAsHeroNearsAndIsCleared() {
		Host host = new Host(true);
		Level level = host.startLevel();
		bombPhase(host, level);
		while (Host.objects(Bomb.class).isEmpty()) host.frames(1);
		Bomb bomb = Host.objects(Bomb.class).get(0);
		Sparks fuse = (Sparks) Host.field(bomb, "sparks");
		Firework firework = (Firework) Host.field(bomb, "firework");
		host.frames(5);
		assertTrue(particles(fuse) > 0);
		// The fuse spark starts 60 pixels from the bomb and closes 1.1 per frame, so after 5
		// frames it is 60 - 5.5 = 54.5 away, within 0.5.
		assertEquals(60 - 5 * 1.1f, bomb.distance(fuse.posx, fuse.posy), 0.5);
		assertEquals(0, particles(firework));

		while (bomb.visible) host.frames(1);
		// The bomb turns invisible and bursts once the hero is within 220 pixels. It stays in use
		// for 99 more frames and leaves the render list on the 100th.
		assertTrue(level.hero.posx + 220 > bomb.posx);
		assertTrue(particles(firework) > 12);
		assertTrue(played(R.raw.firework1) || played(R.raw.firework2) || played(R.raw.firework3));
		host.frames(99);
		assertTrue(bomb.inuse);
		host.frames(1);
		assertFalse(bomb.inuse);
		assertFalse(Host.objects(Bomb.class).contains(bomb));
	}

	/**
	 * Records the id of each looped sound started and of each stop, in order, so the crash test
	 * can compare the two lists.
	 */
	static class SoundSpy extends GameSound {
		final List<Integer> loops = new ArrayList<Integer>(), stopped = new ArrayList<Integer>();

		@Override
		public int playSoundLoop(int idRes) {
			int id = super.playSoundLoop(idRes);
			loops.add(id);
			return id;
		}

		@Override
		public void stopSound(int id) {
			stopped.add(id);
			super.stopSound(id);
		}
	}

	/**
	 * Steers toward the newest bomb's lane every 5 frames until the hero crashes. Every loop
	 * started must then have been stopped, and one HeroFall and one Firework2 must appear.
	 */
	@Test
	public void crashEndsRunOnLeaderboard() {
		Host host = new Host(true);
		SoundSpy sound = new SoundSpy();
		Candy.sound = sound;
		Level level = host.startLevel();
		Hero hero = level.hero;
		bombPhase(host, level);
		for (int i = 0; i < 100 && !hero.finish; i++) {
			List<Bomb> bombs = Host.objects(Bomb.class);
			if (!bombs.isEmpty()) host.steer(hero, Host.lane(bombs.get(bombs.size() - 1).posy));
			host.frames(5);
		}
		host.frames(1);
		assertTrue(hero.finish);
		assertFalse(hero.inuse);
		assertEquals(sound.loops, sound.stopped);
		assertEquals(1, Host.objects(HeroFall.class).size());
		assertEquals(1, Host.objects(Firework2.class).size());

		int score = level.score;
		float camera = Candy.CAMERA_X;
		host.frames(1);
		float step = Candy.CAMERA_X - camera;
		host.frames(1);
		// The second frame's camera move is above zero but below the first, so the camera keeps
		// moving while slowing down, and the score stays frozen.
		assertTrue(Candy.CAMERA_X - camera > step && Candy.CAMERA_X - camera < 2 * step);
		assertEquals(score, level.score);

		// After 200 frames the game-over screen is up and a leaderboard submission is started with
		// the frozen score as its "score" extra.
		host.frames(200);
		assertEquals(1, Host.objects(GameOver.class).size());
		ShadowActivity.IntentForResult board = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(9050, board.requestCode);
		assertEquals(score, board.intent.getLongExtra("score", -1));
	}

	/**
	 * Calling gameover() directly brings, within 20 frames, the game-over screen with the elka
	 * texture, the background track, one ad shown and the next ad loaded. The leaderboard opens 20
	 * frames later and only once. A tap then starts a new Level whose score is below 30 after 40
	 * frames.
	 */
	@Test
	public void gameOverShowsAdAndLeaderboardThenTapRestarts() {
		Host host = new Host(true);
		Level level = host.startLevel();
		int adsLoaded = Host.logs("ad loaded");
		level.game.gameover();
		host.frames(20);
		GameOver over = Host.objects(GameOver.class).get(0);
		assertEquals(Render.getTexture(R.raw.elka), over.texture);
		assertEquals("playMusic(music_bg,true)", Host.lastLog("playMusic("));
		assertEquals(1, Host.logs("ad shown"));
		assertEquals(adsLoaded + 1, Host.logs("ad loaded"));
		assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
		host.frames(20);
		Intent board = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		assertEquals("YOUR_LEADERBOARD_ID", board.getStringExtra("leaderboardId"));
		assertTrue(shown(Text.class, "tap to play"));
		host.frames(100);
		assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
		assertEquals(1, Host.logs("ad shown"));

		host.tap();
		host.frames(40);
		assertTrue(Host.objects(GameOver.class).isEmpty());
		Level again = Host.objects(Level.class).get(0);
		assertNotSame(level, again);
		assertTrue(again.hero.inuse && again.score > 0 && again.score < 30);
	}

	/**
	 * switchMode stores the pattern and resets m_time. maxtime is 70 for pattern 3 and 100 when
	 * returning to 0 from 3, but 120 when returning to 0 from pattern 5, so it depends on the
	 * pattern being left.
	 */
	@Test
	public void switchModeSetsPatternInterval() {
		Level level = new Host(true).startLevel();
		level.switchMode(3);
		assertEquals(3, level.mode);
		assertEquals(70, level.maxtime, 0);
		assertEquals(0, level.m_time, 0);
		level.switchMode(0);
		assertEquals(100, level.maxtime, 0);
		level.switchMode(5);
		level.switchMode(0);
		assertEquals("leaving pattern 5 waits longest", 120, level.maxtime, 0);
	}
}
