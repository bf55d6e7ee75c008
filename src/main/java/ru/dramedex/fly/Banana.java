/*
 * A collectible that spins and trickles dust until the level's hero comes within 100 units. It
 * then bursts, plays a bonus sound, and glides toward a screen-corner target while shrinking.
 * After 21 such frames it adds 75 points and a popup, then removes itself, its glow and its
 * emitter. It also disappears unclaimed once the camera passes 500 beyond it.
 */
package ru.dramedex.fly;

import Alletor.Nova;

import UI.TextPopup;

import engine.Candy;
import engine.GameObject;
import engine.Render;

public class Banana extends GameObject {

	private boolean taked=false;
	private int timekill=0;
	GameObject glow;
	Level lvl;
	Nova dust;
	
	public Banana(Level lvl, float x, float y) {
		super(R.raw.banana, x, y, 85);
		interactive=true;
		this.glow = new GameObject(R.raw.banana_glow, posx, posy,81);
		glow.blendmode=2;
		this.lvl=lvl;
		dust=new Nova(R.raw.banana_dust,x,y,82);
		
	}
	
	@Override
	public void enterFrame(){
		angle+=0.09f;
		
		
		if(taked){
			// Each frame covers one eleventh of the remaining gap. For example, a gap of 110
			// shrinks to 100.
			posx=(posx*10+Candy.CAMERA_X+100)/11;
			posy=(posy*10+Render.borderHeight+60)/11;
			timekill++;
			scaleX-=0.025f;
			scaleY=scaleX;
			glow.scaleX=scaleX;
			glow.scaleY=scaleY;
		}
		
		glow.posx=posx;
		glow.posy=posy;
		glow.angle=angle;
		glow.colorA=(float) (Math.sin(angle*2.2f)*0.4f+0.6f);
		
		dust.posx=posx;
		dust.posy=posy;
		
		if(!taked){
			dust.boom(1, 1f);
		}
		
		if(distance(lvl.hero.posx,lvl.hero.posy)<100 && !taked){
			taked=true;
			dust.boom(50, 8f);
			Candy.sound.playSound(R.raw.bonus_sound);
		}
			
		if(timekill>20){
			shutdown();
			new TextPopup(lvl.game.gamefont1, "+75", 1, 400, Render.borderHeight+80, 0xD8AC, 30, -0.5f);
			
			lvl.score+=75;
		}
			
		if(Candy.CAMERA_X-500>posx){
			shutdown();
		}
	}
	
	@Override
	public void shutdown(){
		dust.shutdown();
		glow.shutdown();
		super.shutdown();
	}
}
