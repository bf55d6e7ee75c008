/*
 * Runs one play session frame by frame. enterFrame scrolls the background and snow, counts the
 * score and steps through a repeating three-phase cycle held in globalmode: bananas with a slow
 * speed-up, then bomb patterns chosen through switchMode, then a slow-down. Bombs and bananas are
 * spawned ahead of the camera and given the hero or this level. When the hero reports finish, the
 * camera brakes, and after 121 frames the score goes to MainActivity and Game.gameover runs on a
 * screen switch.
 */
package ru.dramedex.fly;

import Alletor.Blizzard;

import UI.BigText;
import UI.Text;
import UI.TextPopup;

import engine.Candy;
import engine.GameObject;
import engine.Loader;
import engine.Render;

public class Level extends GameObject {

	float time = 0;
	/**
	 * Frames since the last bomb pattern; a pattern fires once this exceeds maxtime, and
	 * switchMode resets both.
	 */
	float m_time = 0;
	float maxtime = 100;
	int mode = 0; // 0 - bomb
	/**
	 * Phase: 0 bananas and gradual speed-up, 1 bomb patterns, 2 slow-down; it cycles 0, 1, 2, 0.
	 */
	int globalmode = 0;
	int score = 0;
	private int finishtime=0;
	private int m1time = 0;
	private int m2time = 0;
	private int m3time = 0;
	/**
	 * Speed the hero jumps to on entering phase 1; it grows each cycle: 16, 18, 20, then 21, 22
	 * and so on.
	 */
	private int maxspeed = 16;
	/**
	 * Frames since phase 1 began; no pattern fires during its first 100 frames.
	 */
	private int waittime=0;
	private int banana_time=0;
	
	Game game;
	Hero hero;
	Blizzard blizzard;
	BigText speedText;
	Text scoreText;
	
	public Level(Game game) {
		super(R.raw.bg, 400, 240, 1);
		this.game = game;
		Candy.music.playMusic(R.raw.music_game, false);
		hero = new Hero(game);
		// The snow spawn bounds set here are widened by the finish branch.
		blizzard = new Blizzard(R.raw.snow, 0, 0, 3);
		blizzard.right =0;
		blizzard.left =0;
		blizzard.top =-150;
		blizzard.buttom =800-350;
		enableCamera = false;
		
		scoreText = new Text(game.gamefont1, "score: ", 300, Render.borderHeight+5, 6555);
		scoreText.scale = 0.7f;
		scoreText.centerX = false;
		scoreText.centerY = false;		
		
		hero.speed = 7;
		
		new TextPopup(game.gamefont1, "To move - swipe up/down", 0.5f, 400, 120, 9856, 150, 0);
		
		
	}
	
	public void enterFrame()
	{
		
		if (hero.finish) {
			// Speed decays by 18% a frame, so the camera drifts to a stop; e.g. 20 becomes 16.4,
			// then about 13.4.
			hero.horizontal_speed *= 0.82f;
			if (hero.horizontal_speed<0) hero.horizontal_speed = 0;
			
			Candy.CAMERA_X += hero.horizontal_speed;

			blizzard.right = 100;
			blizzard.left = -800;
			blizzard.top =0;
			blizzard.buttom =0;
			finishtime++;
			if (finishtime>120) {
				// Pushing the counter to -9999 keeps the score submit and screen switch from
				// firing again on later frames.
				finishtime=-9999;
				MainActivity ma = (MainActivity)Candy.engineActivity;
				ma.submitScore(score);
				Candy.render.switchScreen(new Loader() {
					
					@Override
					public void onLoad() {
						game.gameover();						
					}
				}, 0);
			}
		}
		
		
		
		
		
		// Scroll follows hero speed and wraps into [0,1), so the offset never grows without bound.
		textureDisplacementX+=hero.horizontal_speed*0.0005f;
		if (textureDisplacementX>1) textureDisplacementX-=1;

		blizzard.posx = Candy.CAMERA_X+400;
		blizzard.addSnowflake(1);
		
		if (!hero.finish) {
			score++;
			scoreText.text = "score: "+(score);
			
			
			if (globalmode==0) {
				banana_time++;
				// The counter must exceed 100, so a banana appears every 101 frames.
				if (banana_time>100) {
					banana_time=0;					
					// (int)(random*3) is 0, 1 or 2, giving lanes y = 50, 240 or 430.
					new Banana(this, Candy.CAMERA_X+500, 50+(int)(Math.random()*3)*(480/2-50));
				}
				
				hero.speed+=0.0029f;				
				m1time++;
				// After 1526 frames of phase 0 the bomb phase starts at the current maxspeed.
				if (m1time>1525) {
					globalmode = 1;
					m1time=0;
					new BigText(game.gamefont1, "SPEED UP", 400, 240,9999,20,60);
					hero.speed = maxspeed;
					if (maxspeed>=20) maxspeed++; else maxspeed+=2;
					waittime=0;
				}
			}

			if (globalmode==1) {
				m_time++;
				m2time++;
				waittime++;
				if (m2time>1700) { m2time=0;globalmode=2;}
				
				// switchMode zeroes m_time, so a pattern picked in one branch cannot also fire in
				// a later branch in the same frame.
				if (mode == 0 && waittime>100 && m_time > maxtime) { // bomb
					// After the first single bomb they come every 51 frames; 10% of the time the
					// pattern changes, split evenly between modes 1 and 4.
					maxtime = 50;
					m_time = 0;

					new Bomb(hero,  Candy.CAMERA_X+500, 50+(int)(Math.random()*3)*(480/2-50));

					if (Math.random()>0.9) {
						if (Math.random()>0.5) {
							switchMode(1);			
						} else
						{
							switchMode(4);			
						}
					}
					
				}
				
				if (mode == 1 && waittime>100 && m_time > maxtime) { // bomb kvadro
					
					m_time = 0;

					new Bomb(hero,  Candy.CAMERA_X+500, 50);
					new Bomb(hero,  Candy.CAMERA_X+590, 110);
					

					new Bomb(hero,  Candy.CAMERA_X+500, 430);
					new Bomb(hero,  Candy.CAMERA_X+590, 370);
					
					// (int)(random*6) yields 0 to 5, so any pattern, this one included, may
					// follow.
					if (Math.random()>0.5) switchMode((int) (Math.random()*6));
					else switchMode(4);			
				}
				
				if (mode == 2 && waittime>100 && m_time > maxtime) { // bomb \
					
					m_time = 0;

					new Bomb(hero,  Candy.CAMERA_X+500, 10);
					new Bomb(hero,  Candy.CAMERA_X+600, 100);
					new Bomb(hero,  Candy.CAMERA_X+700, 190);
					new Bomb(hero,  Candy.CAMERA_X+800, 280);
					
					if (Math.random()>0.48) switchMode(3);
					else switchMode(0);			
				}
				
				if (mode == 3 && waittime>100 && m_time > maxtime) { // bomb /
					
					m_time = 0;

					new Bomb(hero,  Candy.CAMERA_X+500, 480-10);
					new Bomb(hero,  Candy.CAMERA_X+600, 480-100);
					new Bomb(hero,  Candy.CAMERA_X+700, 480-190);
					new Bomb(hero,  Candy.CAMERA_X+800, 480-280);
					
					if (Math.random()>0.48) switchMode(2);
					else switchMode(0);			
				}
				
				if (mode == 4 && waittime>100 && m_time > maxtime) { // bomb del
					
					m_time = 0;

					new Bomb(hero,  Candy.CAMERA_X+600, 180);
					new Bomb(hero,  Candy.CAMERA_X+500, 480/2);
					new Bomb(hero,  Candy.CAMERA_X+600, 480-180);
					
					if (Math.random()>0.5) switchMode((int) (Math.random()*6));
					else switchMode(5);			
				}
				if (mode == 5 && waittime>100 &&  m_time > maxtime) { // ||||
					
					m_time = 0;

					
					new Bomb(hero,  Candy.CAMERA_X+500, 90);
					new Bomb(hero,  Candy.CAMERA_X+500, 390);

					new Bomb(hero,  Candy.CAMERA_X+700, 90);
					new Bomb(hero,  Candy.CAMERA_X+700, 390);

					new Bomb(hero,  Candy.CAMERA_X+900, 90);
					new Bomb(hero,  Candy.CAMERA_X+900, 390);
					
					new Bomb(hero,  Candy.CAMERA_X+1100, 90);
					new Bomb(hero,  Candy.CAMERA_X+1100, 390);
					
					// Only 0 to 4 here, so mode 5 never follows itself.
					switchMode((int) (Math.random()*5));			
				}
				
				
			}
			
			if (globalmode == 2) {
				m3time++;
				// Speed falls 0.155% per frame with a floor of 7; e.g. from 20 it is about 9.2
				// when the phase ends at frame 501.
				hero.speed-=hero.speed*0.00155f;
				if (hero.speed<7) hero.speed = 7;
				if (m3time==50) {
					new BigText(game.gamefont1, "EXCELLENT", 400, 240,9999,30,120);
					Candy.sound.playSound(R.raw.hit);
				}
				if (m3time>500) {
					m3time=0;
					
					
					// mode is not reset, so the next phase 1 resumes with the pattern last chosen.
					globalmode=0;
					Candy.music.playMusic(R.raw.music_game, false);
				}
			}
		}
		Render.info = "speed "+hero.horizontal_speed+" m1t="+m1time;
		super.enterFrame();

	}

	/**
	 * The delay is 70 frames by default and 100 for single bombs; leaving mode 5 sets 120, which
	 * overrides both.
	 */
	public void switchMode(int m)
	{
		int oldmode = mode;
		maxtime = 70;
		mode = m;
		m_time = 0;
		if (m==0) maxtime = 100; 
		if (oldmode == 5) maxtime = 120;
	}

}
