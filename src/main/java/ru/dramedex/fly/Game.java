/*
 * Registers enter and exit loaders for a main menu scene and a level scene, then starts on the
 * menu. Each enter loader loads the textures, and for the level also the sounds, before
 * constructing the menu or level. Each exit loader releases them and shuts down all render
 * objects. gameover and reloadLevel swap objects directly, without a scene change.
 */
package ru.dramedex.fly;

import engine.Candy;
import engine.Font;
import engine.Loader;
import engine.Texture;

public class Game {

	public Level level = null;
	public MainMenu menu = null;
	
	/**
	 * Shared font, read as game.gamefont1 by GameOver and through the level by Banana's popup.
	 */
	public Font gamefont1=new Font(50, "BAR.ttf", 0xFFFFFF55, true, 5,0xFF000000,0,0,0,0);
	
	public Game(){
		
		
		Candy.scene.AddEnter("MAIN_MENU", new Loader(){
			@Override
			public void onLoad() {
				
				new Texture(R.raw.bg, 1, true);
				new Texture(R.raw.snow,5,false);
				
				menu = new MainMenu(Game.this);
			}
		});
		Candy.scene.AddExit("MAIN_MENU", new Loader(){
			@Override
			public void onLoad() {
				Candy.render.clearAndReleaseTextures();
				Candy.render.shutdownAll();
			}
		});

		
		
		Candy.scene.AddEnter("LEVEL", new Loader(){
			@Override
			public void onLoad() {
				//levels
				  new Texture(R.raw.bg, 1, true);
				  new Texture(R.raw.banana,1,false);
				  new Texture(R.raw.banana_glow,1,false);
				  new Texture(R.raw.banana_dust,1,false);
				
				  new Texture(R.raw.snow,5,false);
				  new Texture(R.raw.glow,10,false);
				  new Texture(R.raw.glowspark,6,false);
				  new Texture(R.raw.rocket,4,false);
				  new Texture(R.raw.sparks,3,false);
				  new Texture(R.raw.fire,1,false);
				  new Texture(R.raw.fire_glow,1,false);
				  new Texture(R.raw.bomb,1,false);
				  new Texture(R.raw.hero,1,false);
				  new Texture(R.raw.elka,1,false);
				  
				  //Sounds
				  
				  Candy.sound.addSound(R.raw.firework1);
				  Candy.sound.addSound(R.raw.firework2);
				  Candy.sound.addSound(R.raw.firework3);
				  Candy.sound.addSound(R.raw.hit);
				  Candy.sound.addSound(R.raw.firesnd2);
				  
				  Candy.sound.addSound(R.raw.bonus_sound);
				
				level = new Level(Game.this);
			}
		});
		Candy.scene.AddExit("LEVEL", new Loader(){
			@Override
			public void onLoad() {
				
				Candy.sound.releaseAllSounds();
				Candy.render.clearAndReleaseTextures();
				Candy.render.shutdownAll();
			}
		});

		
		//set first scene
		Candy.scene.SetScene("MAIN_MENU");
		
	}

	public void gameover() {
		Candy.render.shutdownAll();
		new GameOver(this);
	}
	
	public void reloadLevel(){
		Candy.render.shutdownAll();
		// Unlike the exit loaders, this releases no textures or sounds. The new level therefore
		// uses assets loaded when the scene was entered.
		level = new Level(this);
	}

	

}
