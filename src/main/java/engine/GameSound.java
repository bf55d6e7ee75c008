/*
 * Wraps a SoundPool of up to 15 simultaneous streams on the music stream, keyed by raw resource
 * id. addSound loads a resource and remembers the pool's sound id, and the play methods return a
 * stream id that stopSound, setVolume and setRate take. The enable flag blocks new plays and
 * volume or rate changes, and EngineActivity calls pauseSound and resumeSound on lifecycle
 * changes.
 */
package engine;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

public class GameSound {

	public boolean enable = true;

	private SoundPool soundPool;
	private SparseIntArray loadedSounds;

	// -------------------------------------------------------------

	public GameSound() {
		Candy.engineActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
		loadedSounds = new SparseIntArray();
	}

	// -----------------------------------------------------------

	public void addSound(int idRes) {
		
		int idsound = soundPool.load(Candy.engineActivity, idRes, 1);
		// SoundPool.load returns 0 on failure, so such a sound is not stored, and later plays of
		// that resource pass sound id 0.
		if (idsound != 0) {
			loadedSounds.put(idRes, idsound);
			Log.v("CANDY ENGINE", "addSound(" + Candy.engineActivity.getResources().getResourceEntryName(idRes) +  "); id=" + idsound);
		}else{
			Log.e("CANDY ENGINE", "addSound(" +  Candy.engineActivity.getResources().getResourceEntryName(idRes) + "); id=" + idsound);
		}
		
	}

	// -----------------------------------------------------------

	public int playSound(int idRes) {
		if (enable) {
			// Loop 0 plays once at priority 1 and normal rate; returns the stream id, or -1 when
			// disabled.
			return soundPool.play(loadedSounds.get(idRes), 1, 1, 1, 0, 1f);
		} else {
			return -1;
		}
	}

	// -----------------------------------------------------------

	public int playSoundLoop(int idRes) {
		if (enable) {
			// Loop -1 repeats until stopSound receives the returned stream id.
			return soundPool.play(loadedSounds.get(idRes), 1, 1, 1, -1, 1f);
		} else {
			return -1;
		}
	}

	// -----------------------------------------------------------

	public void stopSound(int id) {

		if (id != 0) { 
				soundPool.stop(id);
		}
	}

	// -----------------------------------------------------------

	public void releaseAllSounds() {
		// Stream ids from the old pool no longer apply, and every sound must be added again to the
		// new pool.
		soundPool.release();
		loadedSounds.clear();
		soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
	}

	// -----------------------------------------------------------

	public void setVolume(int id, float vol) {
		
		if (enable) {
			
			if (id!=0){
				soundPool.setVolume(id, vol, vol);
			}
					
		}
		
	}

	// -----------------------------------------------------------

	public void setRate(int id, float rate) {
		
		if (enable) {
			
			if (id!=0){
				soundPool.setRate(id, rate);
			}
		}
		
	}

	// -----------------------------------------------------------

	public void pauseSound() {
		if (soundPool != null) {
			soundPool.autoPause();
		}
	}

	// -----------------------------------------------------------

	public void resumeSound() {
		if (soundPool != null) {
			soundPool.autoResume();
		}
	}

	// -----------------------------------------------------------

}
