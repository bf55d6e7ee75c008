/*
 * Second fireworks burst with denser effects. Each update, every mode 0 shell arcs under gravity
 * and leaves one tracer (mode 1) that drifts off in a random direction and switches frames. Mode 2
 * sparks pulse in size and jump to a new spot after each pulse, and two mode 3 shapes grow during
 * the first half of their life. All particles fade with their own fadeSpeed once their life runs
 * out.
 */
package Alletor;

import android.graphics.PointF;

import java.util.Iterator;

public class Firework2 extends BasePaticle {

    private int phase = 0;

    public Firework2(int idRes, float positionX, float positionY, int layer) {
        super(idRes, positionX, positionY, layer);
        blendmode = 2;
    }

    @Override
    public void onPaticleUpdate(Paticle p, Iterator<Paticle> i) {
        updateDirection(p);

        //Симуляция порывов ветра
        p.x += horizontal_speed;
        p.y += vertical_speed;

        //Гравитация
        if (p.mode == 0) {
            if (p.moveAngle < 4) p.spdFall += 0.08f; else p.spdFall += 0.04f;
            p.y += p.spdFall;
            p.scalefloat = (float) Math.sin((p.life / p.lifeFull) * 3.14f);
            // Keeps a shell at no less than a quarter of its size even at the very start and end
            // of its life, where the sine drops toward 0.
            if (p.scalefloat<0.25f) p.scalefloat=0.25f;

            //Добавление трейсера
            Paticle temp_p = new Paticle();
            temp_p.x = p.x;
            temp_p.y = p.y;
            temp_p.mode = 1;
            temp_p.animpos = p.animpos + (int) (texture.frames * 0.5f);
            temp_p.alpha = 1;
            // Tracer size follows the shell's current pulse; with scale 1.3 and scalefloat 0.5 the
            // tracer gets 0.39.
            temp_p.scale = 0.6f * p.scalefloat;
            temp_p.life = 16;
            temp_p.lifeFull = temp_p.life;
            temp_p.fadeSpeed = 0.05f;
            temp_p.moveAngle = random_angle();
            temp_p.angle = temp_p.moveAngle;
            temp_p.moveSpeed = random_val(1,2);
            // This later value is the one that stays, so once its 16 updates of life are used up,
            // a tracer fades from alpha 1 in about 4 updates.
            temp_p.fadeSpeed = 0.3f;
            new_alletor.add(temp_p);
        }

        //Случайный кадр трейсера
        if (p.mode == 1) {
            // Picks a new frame position between 3 and 5 on every update, so tracers flicker.
            p.animpos = random_val(3,5);
        }

        //Мерцание с переносом на случайное место
        if (p.mode == 2) {
            // seed steps 0.5 per update from 0 toward π, so the size pulses 0 → 1 → 0 over about 7
            // updates; when it passes 3.14 (for example 3.0 → 3.5) it resets and the spark jumps
            // up to ±100 in x and ±70 in y.
            p.scalefloat = (float)Math.sin(p.seed);
            p.seed += 0.5f;
            if (p.seed>3.14f) {
                p.seed = 0;
                p.x += Math.random()*200-100;
                p.y += Math.random()*140-70;
            }
        }

        //Стробоскоп
        if (p.mode == 3) {
            if (p.life > p.lifeFull * 0.5f) p.scalefloat = (float) Math.sin((p.life / p.lifeFull) * 3.14f);
        }

        updateLife(p, i, p.fadeSpeed);
    }

    public void boom(int count, float forse) {
        // Фаервёрки с трейсерами
        for (int i = 0; i < count; i++) {
            // Truncating a value in [1, 3) gives frame 1 or 2.
            int type2 = (int)(random_val(1,3));
            float moveang = (float) (Math.PI * 2 * ((float) i / count));
            PointF pos = random_spawn(5, 1, 1);
            Paticle p = addPaticle(pos.x, pos.y, (float) (moveang + (Math.random() * 0.6f - 0.3f)), random_val(2.1f * forse, 2.3f * forse),
                    random_val(90, 130), 1, random_val(1.2f, 1.4f), random_angle(), type2);
            p.mode = 0;
            // Fades in about 3 updates after its 90–130 updates of life.
            p.fadeSpeed = 0.35f;
        }

        // Мерцающие искры
        for (int i = 0; i < count*4; i++) {
            int type = (int)(random_val(1,3));
            float moveang = random_angle();
            // Sparks start spread over a radius of 60 with speed 0, so they move only with the
            // wind and their jumps.
            PointF pos = random_spawn(60, 1, 1);
            Paticle p = addPaticle(pos.x, pos.y, moveang,0,
            random_val(90, 130), 1, random_val(0.15f, 0.3f), random_angle(), type);
            p.mode = 2;
            // A random start phase keeps the sparks from pulsing together.
            p.seed = random_val(0,3.14f);
        }

        // Гексагон и звезда
        Paticle p = addPaticle(0, 0, random_angle(), random_val(0 * forse, 0 * forse),
        random_val(55, 55), 1, random_val(38.4f, 38.9f), 0, 0);
        p.animpos = 0;
        p.mode = 3;
        p.alpha = 0.3f;
        // The large shape fades from 0.3 alpha at 0.005 per update, about 60 updates after its 55
        // updates of life.
        p.fadeSpeed = 0.005f;
        Paticle p2 = addPaticle(0, 0, random_angle(), random_val(0 * forse, 0 * forse),
        random_val(15, 15), 1, random_val(9.4f, 10.9f), 0, 0);
        p2.animpos = 0;
        p2.mode = 3;
        p2.alpha = 1;
    }

    public void enterFrame() {
        phase++;
        if (phase > 2) phase = 0;
        super.enterFrame();
    }
}
