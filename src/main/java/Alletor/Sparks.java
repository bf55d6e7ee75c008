/*
 * Configurable emitter: addSpark draws every new particle's position, direction, speed, life,
 * alpha, scale, angle and frame from the inherited min/max fields. Each update it moves them with
 * the wind and can turn them to face their movement or give them a random frame. Once their life
 * runs out they fade at fadeoutspeed.
 */
package Alletor;

import java.util.Iterator;

public class Sparks extends BasePaticle {

    public boolean rotateToMove = true;
    public boolean randomAnimpos = true;
    public boolean randomMirrorY = true;

    public Sparks(int idRes, float positionX, float positionY, int layer) {
        super(idRes, positionX, positionY, layer);
        blendmode = 2;
    }

    @Override
    public void onPaticleUpdate(Paticle p, Iterator<Paticle> i) {
        updateDirection(p);

        //Симуляция порывов ветра
        p.x += horizontal_speed;
        p.y += vertical_speed;

        //Вращение в сторону движения
        if (rotateToMove) p.angle = p.moveAngle;

        //Если задан рандом позиции анимации
        if (randomAnimpos) p.animpos = random_val(anim_pos1, anim_pos2);

        updateLife(p, i, fadeoutspeed);
    }

    public void addSpark(int count) {
        for (int i = 0; i < count; i++) {
            float x = random_val(left, right);
            float y = random_val(top, buttom);
            // Offset within move_an1..move_an2, added to the object's own angle to give the
            // spark's direction.
            float random_val = random_val(move_an1, move_an2);
            Paticle p = addPaticle(x, y, angle + random_val, random_val(speed1, speed2),
            random_val(life1, life2), random_val(alpha1, alpha2), random_val(scale1, scale2),
            random_val(angle1, angle2), random_val(anim_pos1, anim_pos2));
            // A single emitter-wide multiplier, applied on top of each spark's random scale.
            p.scalefloat = scale;

            // Replaces the random angle1..angle2 rotation with the direction of travel.
            if (rotateToMove) p.angle = p.moveAngle;
            // About half the sparks are flipped vertically.
            if (Math.random() > 0.5 && randomMirrorY) p.mirrorY = true;
        }
    }
}
