/*
 * Shows the title screen with a pulsing "tap to play" label over drifting snow, and switches to
 * the LEVEL scene on any touch.
 */
package ru.dramedex.fly;

import Alletor.Blizzard;

import UI.Text;

import engine.Candy;
import engine.GameObject;
import engine.Render;

public class MainMenu extends GameObject {

	private float time = 0;
	private int time2 = 0;

	public Text press;
	private Blizzard snow;
	
	public MainMenu(Game g) {
		super(R.raw.bg, 400, 240, 1);
		
		new Text(g.gamefont1, "Monkey Challenge", 400, 230, 1);
		press = new Text(g.gamefont1, "tap to play", 400, 325, 1);
		press.scale = 0.6f;
		Candy.music.playMusic(R.raw.music_bg, true);
		
		snow = new Blizzard(R.raw.snow, 0, 0, 50);
		snow.right = Render.sceneWidth+300;
		snow.horizontal_speed = -2;
		
		// At -π/2 the sine is -1, so the label starts fully transparent.
		time = -(float) (Math.PI / 2);
		
	}
	
	public void enterFrame()
	{
		
		
		time2++;
		// The label stays hidden for the first 71 frames, then pulses with a period of about 126
		// frames (2π/0.05).
		if (time2>70) time += 0.05f;
		press.alpha = (float) (Math.sin(time) * 0.5 + 0.5);
		textureDisplacementX+=0.001f;
		if (textureDisplacementX>1) textureDisplacementX-=1;
		
		super.enterFrame();
		
		snow.addSnowflake(1);
	}
	
	public void onTouchScreen(float x, float y)
	{
		Candy.render.switchScene("LEVEL", 0);
	}

}
