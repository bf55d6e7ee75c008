package ru.dramedex.fly;

import Alletor.Firework;
import Alletor.Sparks;

import engine.Candy;
import engine.GameObject;

/**
 * A bomb whose fuse spark circles it and spirals inward. It explodes into a firework with one of
 * three random sounds once the hero is less than 220 short of it, or after 150 frames regardless.
 * Exploding hides it and drops the glow. About 100 frames later it shuts down along with the
 * firework and sparks.
 */
public class Bomb extends GameObject {
	private int time=0;
	private float sparkRadius=60;
	private GameObject glow=null;
	private int life=0;
	private Firework firework = new Firework(R.raw.glow, posx, posy, 5000);
	private Hero hero;
	private Sparks sparks;
	
	public Bomb(Hero hero, float x, float y) {
		super(R.raw.bomb, x, y, 20);
		this.hero=hero;
		
		sparks=new Sparks(R.raw.sparks,posx,posy,21);		
		sparks.move_an1=0;
		sparks.move_an2=(float) (Math.PI * 2);
		sparks.speed1=0;
		sparks.speed2=3;
		
		sparks.anim_pos1=0;
		sparks.anim_pos2=3;
		
		sparks.scale1=0.35f;
		sparks.scale2=1;
		
		sparks.life1=1;
		sparks.life2=4;
		
		sparks.scale=0.3f;
		
		scaleX=0.7f;
		scaleY=scaleX;
		
		glow=new GameObject(R.raw.fire_glow, posx, posy, 22);
		glow.blendmode=2;
		interactive=true;
	}
	
	@Override
	public void enterFrame(){
		life++;
		
		// The nested visible check lets the explosion run only once, because the block itself
		// clears visible.
		if(hero.posx+220>posx || life>150)
		if(visible){
			firework.posx=posx;
			firework.posy=posy;
			// Roughly 40 percent of bursts get round traces of random speed and size. The rest get
			// motionless flat traces, 6 by 1.
			if(Math.random()>0.6f){
				firework.trace_speed=(float) (0.2f+Math.random()*1.0f);
				firework.trace_scaleX=(float) (Math.random()*2.0f+2.0f);
				firework.trace_scaleY=firework.trace_scaleX;
			}
			else{
				firework.trace_speed=0;
				firework.trace_scaleX=6;
				firework.trace_scaleY=1;
			}
				
			
			firework.boom(12, 2.2f);
			
			int snd=(int) (Math.random()*3);
			if(snd==0)
			Candy.sound.playSound(R.raw.firework1);
			if(snd==1)
			Candy.sound.playSound(R.raw.firework2);
			if(snd==2)
			Candy.sound.playSound(R.raw.firework3);
			
			visible=false;
			glow.shutdown();
			// Nulling glow makes the delayed cleanup skip it. The fuse branch that uses glow no
			// longer runs once visible is false.
			glow=null;
		}
		
		if(!visible){
			time++;
			if(time>100){
				shutdown(); 
				firework.shutdown();
				sparks.shutdown();
				if(glow!=null)glow.shutdown();
			}
		}
		else{
			// The spark point turns 0.4 radians per frame. Its radius falls by 1.1 from 60 to a
			// floor of 15, which it reaches after 41 frames.
			sparks.posx=(float) (posx+Math.cos(angle+1.08f)*sparkRadius);
			sparks.posy=(float) (posy+Math.sin(-angle-1.08f)*sparkRadius);
			sparks.addSpark(4);
			
			glow.posx=sparks.posx;
			glow.posy=sparks.posy;
			glow.scaleX=(float) (Math.random()*0.5+0.6f);
			glow.scaleY=glow.scaleX;
			glow.colorA=(float) (Math.random()*0.7f+0.3f);
			
			angle+=0.4f;
			sparkRadius-=1.1f;
			if(sparkRadius<15)sparkRadius=15;
		}
	}

	
}
