package engine;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one music track at a time from a raw resource.
 */
public class GameMusic {

	private MediaPlayer player = null;
	private boolean paused = false;

	// -------------------------------------------------------------

	public void playMusic(int idRes, boolean loop) {
		// The track playing now is stopped; the new one starts from its beginning.
		if (player != null) {
			player.stop();
			player.release();
		}
		paused = false;

		String name = Candy.engineActivity.getResources().getResourceEntryName(idRes);
		player = MediaPlayer.create(Candy.engineActivity, idRes);
		if (player == null) {
			Log.e("CANDY ENGINE", "playMusic(" + name + ") failed");
			return;
		}
		player.setLooping(loop);
		player.start();
		Log.v("CANDY ENGINE", "playMusic(" + name + "," + loop + ")");
	}

	// -----------------------------------------------------------

	public void pauseMusic() {
		if (player != null && player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	// -----------------------------------------------------------

	public void resumeMusic() {
		// Only what pauseMusic paused goes on.
		if (paused) {
			paused = false;
			player.start();
		}
	}

}
