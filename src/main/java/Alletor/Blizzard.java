/*
 * Snowfall: a batch of flakes spawns in the spawn rectangle. Each update they move along their
 * angle, fall by their own speed and drift with the wind. They fade slowly once their life ends,
 * and are removed early when they leave past the left edge of the screen or the bottom of the
 * scene.
 */
package Alletor;

import engine.Candy;
import engine.Render;

import java.util.Iterator;

public class Blizzard extends BasePaticle {

    public Blizzard(int idRes, float positionX, float positionY, int layer) {
        super(idRes, positionX, positionY, layer);
    }

    @Override
    public void onPaticleUpdate(Paticle p, Iterator<Paticle> i) {
        updateDirection(p);

        p.y += p.spdFall;

        //Симуляция порывов ветра
        p.x += horizontal_speed;
        p.y += vertical_speed;

        updateLife(p, i, 0.01f);

        // Screen x is world x minus the camera's left edge; this check runs only with the camera
        // on, so without it flakes leave only by fading or through the bottom.
        if (enableCamera && (p.x - Candy.CAMERA_X + Render.sceneHalfWidth) < -10) removePaticle(p, i);
        if (p.y - (enableCamera ? Candy.CAMERA_Y - Render.sceneHalfHeight : 0) > Render.sceneHeight) removePaticle(p, i);
    }

    public void addSnowflake(int count) {
        // One frame index in 0..4 is shared by the whole batch.
        int type = (int) (Math.random() * 5);

        for (int i = 0; i < count; i++) {
            float x = random_val(left, right);
            float y = random_val(top, buttom);
            // Angles 4 to 4.8 rad point left and down (cos 4 ≈ -0.65, -sin 4 ≈ 0.76), so flakes
            // drift left as they fall.
            Paticle p = addPaticle(x, y, random_val(4,4.8f), random_val(0.9f, 3), random_val(20, 130), random_val(0.3f, 0.7f),
                    random_val(0.3f, 1.1f), 0, 0);
            p.scalefloat = 0.3f;
            p.animpos = type;
            p.spdFall = random_val(0.7f, 1.4f);
            p.angle = random_angle();
        }
    }
}
