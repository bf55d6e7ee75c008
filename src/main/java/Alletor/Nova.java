/*
 * Burst of small particles that fly straight out from random points in a disk of radius 58, all at
 * the same speed. Each one grows and then shrinks along a sine of its remaining life, and fades
 * with its fadeSpeed once that life ends.
 */
package Alletor;

import android.graphics.PointF;

import java.util.Iterator;

public class Nova extends BasePaticle {

    public float trace_speed = 0;
    public float trace_scaleX = 6;
    public float trace_scaleY = 1;

    public Nova(int idRes, float positionX, float positionY, int layer) {
        super(idRes, positionX, positionY, layer);
        blendmode = 2;
    }

    @Override
    public void onPaticleUpdate(Paticle p, Iterator<Paticle> i) {
        updateDirection(p);
        // Life is stepped before the scale is computed, so the first frame already shows a size
        // just above 0.
        updateLife(p, i, p.fadeSpeed);

        //Симуляция порывов ветра
        p.x += horizontal_speed;
        p.y += vertical_speed;

        //Кривая увеличения и уменьшения
        p.scalefloat = (float) Math.sin((p.life / p.lifeFull) * Math.PI);
    }

    public void boom(int count, float forse) {
        //Разлёт частиц во все стороны
        for (int i = 0; i < count; i++) {
            float moveang = random_angle();
            PointF pos = random_spawn(58, 1, 1);
            // Equal bounds make every particle's speed exactly forse.
            Paticle p = addPaticle(pos.x, pos.y, moveang, random_val(1f * forse, 1f * forse),
            random_val(15, 25), 1, random_val(0.1f, 0.3f), random_angle(), 0);
            p.mode = 0;
        }
    }
}
