/*
 * Game-over screen, placed at fixed coordinates with the camera disabled. It restarts the
 * background music, asks the activity for an ad, and pulses a prompt. A timer triggers the
 * leaderboard, and any touch switches the screen to a reloaded level.
 */
package ru.dramedex.fly;

import UI.Text;

import engine.Candy;
import engine.GameObject;
import engine.Loader;
import engine.Render;

public class GameOver extends GameObject {

	Game game;
	private float time=0;
	private boolean leaderboardShown=false;
	private Text press;
	
	public GameOver(Game game) {
		super(R.raw.elka, 400, 240f, 1);
		enableCamera = false;
		
		this.game = game;
		Candy.music.playMusic(R.raw.music_bg,true);
		MainActivity ma=(MainActivity) Candy.engineActivity;
		ma.showAD();
		
		press=new Text(game.gamefont1,"tap to play",400,480f-Render.borderHeight-18,1);
		press.scale=0.6f;
	}
	
	@Override
	public void enterFrame() {
		time+=0.05f;
		
		// About 30 frames in, the leaderboard is shown; leaderboardShown makes that happen once.
		if(time>1.5 && !leaderboardShown){
			leaderboardShown=true;
			MainActivity ma=(MainActivity) Candy.engineActivity;
			ma.showLiderBoard();
		}
		
		// The prompt's alpha swings between 0 and 1 as the timer grows.
		press.alpha=(float) (Math.sin(time)*0.5+0.5);
		super.enterFrame();
	}

	@Override
	public void onTouchScreen(float x, float y) {
		Candy.render.switchScreen(new Loader(){
			@Override
			public void onLoad() {
				game.reloadLevel();
				
			}
		}, 0);
	}

}
