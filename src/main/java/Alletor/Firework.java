/*
 * Fireworks burst. boom() creates three groups around posx/posy: mode 0 shells that arc under
 * gravity and drop tracer particles (mode 1), mode 2 flash sparks that fall and shrink, and two
 * mode 3 shapes. Tracers are spawned only while phase is 0, so their spacing depends on how often
 * enterFrame runs. Shells use frames from the first half of the texture, while tracers and shapes
 * use the second half.
 */
package Alletor;

import android.graphics.PointF;

import java.util.Iterator;

public class Firework extends BasePaticle {

    public float trace_speed = 0;
    public float trace_scaleX = 6;
    public float trace_scaleY = 1;
    /**
     * Cycles 0, 1, 2 in enterFrame; tracers are added only on 0.
     */
    private int phase = 0;

    public Firework(int idRes, float positionX, float positionY, int layer) {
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
            // Shells with a move angle below 4 rad gain gravity twice as fast.
            if (p.moveAngle < 4) p.spdFall += 0.14f; else p.spdFall += 0.07f;
            p.y += p.spdFall;
            // sin(life/lifeFull*π) goes 0 → 1 → 0 as life runs down: at 30 of 30 it is about 0, at
            // 15 it is 1.
            p.scalefloat = (float) Math.sin((p.life / p.lifeFull) * 3.14f);
        }

        //Добавление трейсера
        if (p.mode == 0 && phase == 0) {
            Paticle temp_p = new Paticle();
            temp_p.x = p.x;
            temp_p.y = p.y;
            temp_p.mode = 1;
            // Same frame shifted by half the frame count, so the tracer uses the second half of
            // the sheet.
            temp_p.animpos = p.animpos + (int) (texture.frames * 0.5f);
            temp_p.alpha = 1;
            temp_p.scale = 0.2f * p.scalefloat;
            // Life 0 makes the tracer start fading on its first update, losing 0.05 alpha each
            // update, about 21 updates in all.
            temp_p.life = 0;
            temp_p.lifeFull = temp_p.life;
            temp_p.fadeSpeed = 0.05f;
            // atan2(dx, dy) with swapped arguments plus π/2 turns the stretched tracer (scaleX 6
            // by default) to line up with the shell's last step.
            temp_p.angle = (float) (Math.atan2(p.oldx - p.x, p.oldy - p.y) + Math.PI / 2);
            temp_p.moveSpeed = trace_speed;
            temp_p.moveAngle = random_angle();

            temp_p.scaleX = trace_scaleX;
            temp_p.scaleY = trace_scaleY;

            // Queued rather than added, because this runs inside draw()'s iteration over the live
            // list.
            new_alletor.add(temp_p);
        }

        if (p.mode == 2) {
            p.spdFall += 0.05f;
            p.y += p.spdFall;
            p.alpha = 1;
            p.scale -= 0.05f;
            // Flash sparks lose 0.05 scale per update, so starting from 1.1–1.6 they are removed
            // after about 23–33 updates, before their 60–130 life runs out.
            if (p.scale < 0) removePaticle(p, i);
        }

        if (p.mode == 3) {
            if (p.life > p.lifeFull * 0.5f) p.scalefloat = (float) Math.sin((p.life / p.lifeFull) * 3.14f);
        }

        updateLife(p, i, p.fadeSpeed);
    }

    public void boom(int count, float forse) {
        // Frame index from the first half of the texture, shared by the whole burst.
        int type = (int) (Math.random() * texture.frames * 0.5);

        //Фаервёрки с трейсерами
        for (int i = 0; i < count; i++) {
            // Shells are spaced evenly around the circle (i/count of a full turn), each jittered
            // by up to ±0.3 rad.
            float moveang = (float) (Math.PI * 2 * ((float) i / count));
            PointF pos = random_spawn(5, 1, 1);
            Paticle p = addPaticle(pos.x, pos.y, (float) (moveang + (Math.random() * 0.6f - 0.3f)), random_val(3.1f * forse, 3.5f * forse),
                    random_val(22, 45), 1, random_val(0.9f, 1.2f), random_angle(), type);
            p.mode = 0;
            // Starts invisible; the first update sets scalefloat from the sine curve.
            p.scalefloat = 0;
        }

        // Вспышка
        for (int i = 0; i < count + 10; i++) {
            float moveang = random_angle();
            PointF pos = random_spawn(5, 1, 1);
            Paticle p = addPaticle(pos.x, pos.y, moveang, random_val(0.3f * forse, 2.5f * forse),
                    random_val(60, 130), 1, random_val(1.1f, 1.6f), random_angle(), type);
            p.mode = 2;
        }

        // Гексагон и звезда
        Paticle p = addPaticle(0, 0, random_angle(), random_val(0 * forse, 0 * forse),
                random_val(15, 15), 1, random_val(38.4f, 38.9f), 0, type);
        // Mode 3 shapes grow along the sine curve only while more than half their life remains,
        // reaching 1 at the half point and keeping that size while they fade.
        p.animpos = (int) (texture.frames * 0.5f) + type;
        p.mode = 3;
        p.alpha = 0.4f;
        p.scalefloat = 0;
        Paticle p2 = addPaticle(0, 0, random_angle(), random_val(0 * forse, 0 * forse),
                random_val(15, 15), 1, random_val(6.4f, 7.9f), 0, type);
        p2.animpos = (int) (texture.frames * 0.5f) + type;
        p2.mode = 3;
        p2.alpha = 1;
        p2.scalefloat = 0;
    }

    public void enterFrame() {
        phase++;
        if (phase > 2) phase = 0;
        super.enterFrame();
    }
}
