/*
 * A spinning sprite with constant horizontal speed. Vertical speed starts at -13 and grows 0.6 per
 * frame, changing sign after 22 frames.
 */
package ru.dramedex.fly;

import engine.GameObject;

public class HeroFall extends GameObject{
	
	float spdx=0;
	float spdy=-13;

	public HeroFall(int idRes, float positionX, float positionY, int layer,float spd) {
		super(idRes, positionX, positionY, layer);
		spdx=spd;
	}
	
	@Override
	public void enterFrame(){
		posx+=spdx;
		posy+=spdy;
		spdy+=0.6f;
		angle-=0.5f;
		super.enterFrame();
	}

}
