/*
 * Runs a particle system as one GameObject: it keeps a list of particles, advances each one once
 * per draw() through the overridable onPaticleUpdate hook, then batches them all into the shared
 * rectangle buffer and draws them with the object's texture and blend mode. Subclasses spawn
 * particles with addPaticle, relative to posx/posy. Inside the hook they move and age them with
 * updateDirection and updateLife, and drop them through the iterator that draw() passes in. The
 * public min/max field pairs are ranges that subclasses can feed to random_val.
 */
package Alletor;

import android.graphics.PointF;

import engine.Candy;
import engine.GameObject;
import engine.Loader;
import engine.Render;

import geometry.RectBuffer;

import java.util.ArrayList;
import java.util.Iterator;

public class BasePaticle extends GameObject {
    /**
     * Live particles; while draw() is iterating, the only way to remove one is through that loop's
     * iterator.
     */
    private ArrayList<Paticle> alletor = new ArrayList<>();
    /**
     * Particles created inside onPaticleUpdate go here, because adding to alletor while it is
     * being iterated would throw ConcurrentModificationException. They join the live list at the
     * start of the next draw().
     */
    protected ArrayList<Paticle> new_alletor = new ArrayList<>();

    //Area spawn
    public float right = 0;
    /**
     * Spawn rectangle as offsets from posx/posy; Blizzard and Sparks pick x between left and right
     * and y between top and buttom.
     */
    public float left = 0;
    public float top = 0;
    public float buttom = 0;

    //Defoult params
    public float move_an1 = 0;
    /**
     * Each name1/name2 pair is a min/max range passed to random_val; for example Sparks draws
     * life, speed, scale and alpha from them for every new particle.
     */
    public float move_an2 = 0;
    public float speed1 = 0;
    public float speed2 = 0;
    public float life1 = 2;
    public float life2 = 8;
    public float alpha1 = 1;
    public float alpha2 = 1;
    public float scale1 = 0.5f;
    public float scale2 = 1;
    public float angle1 = 0;
    public float angle2 = 0;
    public float anim_pos1 = 0;
    public float anim_pos2 = 0;

    /**
     * Per-update drift that the subclass hooks add to every particle's x and y.
     */
    public float horizontal_speed = 0;
    public float vertical_speed = 0;

    public float scale = 1;
    /**
     * Alpha that Sparks subtracts per update once a particle's life has run out.
     */
    public float fadeoutspeed = 0.1f;

    /**
     * Shared buffer; draw() clears it before filling, so rectangles left by any earlier user of
     * the buffer are dropped.
     */
    private RectBuffer rb = Candy.render.rectBuffer;

    public BasePaticle(int idRes, float positionX, float positionY, int layer) {
        super(idRes, positionX, positionY, layer);
    }

    public class Paticle {
        /**
         * oldx/oldy keep the position from before the current update, so a hook can work out the
         * direction of travel; seed is a random value set by addPaticle.
         */
        float x, y, moveAngle, moveSpeed, oldx, oldy, seed;
        float life, lifeFull, alpha, scale, angle, animpos;
        /**
         * scalefloat and alphafloat multiply scale and alpha at draw time, so hooks can animate
         * them without touching the base values; spdFall is an accumulated fall speed.
         */
        float scalefloat = 1, alphafloat = 1, spdFall = 0;
        int time = 0;
        /**
         * Lets removePaticle run at most once per particle, so a hook that calls it twice in one
         * update does not call iterator.remove() twice.
         */
        boolean inuse = true;
        boolean mirrorX = false, mirrorY = false;

        //Advansed params
        int mode = 0; //Режим анимации. 0..3
        float fadeSpeed = 0.1f;
        boolean phase = false;
        float sumAngle = 0;
        float scaleX = 1, scaleY = 1;
    }

    public void draw() {
        // Queued particles join before the loop, so each of them gets its first update in this
        // same frame.
        if (new_alletor.size() > 0) {
            alletor.addAll(new_alletor);
            new_alletor.clear();
        }

        for (Iterator<Paticle> i = alletor.iterator(); i.hasNext(); ) {
            Paticle p = i.next();
            // oldx/oldy are saved before the hook runs, so inside the hook they hold last frame's
            // position.
            p.time++;
            p.oldx = p.x;
            p.oldy = p.y;
            // The hook gets this loop's iterator; removePaticle(p, i) is how it drops the current
            // particle.
            onPaticleUpdate(p,i);
        }

        //Отрисовка в GL
        rb.clearRects();
        // With the camera on, the camera's top-left corner is subtracted: CAMERA_X 500 and half
        // width 400 give camx 100, so a particle at x 150 is drawn at 50.
        float camx = 0, camy = 0;
        if (enableCamera) {
            camx = Candy.CAMERA_X - Render.sceneHalfWidth;
            camy = Candy.CAMERA_Y - Render.sceneHalfHeight;
        }

        // Final size is scale*scalefloat*scaleX by scale*scalefloat*scaleY, opacity is
        // alpha*alphafloat, and animpos picks the frame out of texture.frames.
        for (Paticle paticle : alletor)
            rb.addRect(paticle.x - camx,
                    paticle.y - camy,
                    width, height, paticle.angle, 0, 0, texture.frames, paticle.animpos,
                    paticle.alpha * paticle.alphafloat, paticle.mirrorX, paticle.mirrorY,
                    paticle.scale * paticle.scalefloat * paticle.scaleX, paticle.scale * paticle.scalefloat * paticle.scaleY, 0, 1.0f);

        rb.drawRects(texture.id, blendmode);
    }

    public void enterFrame() {
    }

    public float random_angle() {
        return (float) (Math.random() * Math.PI * 2);
    }

    /**
     * Random point in a disk of radius rad, stretched by kx and ky; because the distance is
     * uniform rather than square-rooted, points bunch toward the centre.
     */
    public PointF random_spawn(float rad, float kx, float ky) {
        double an = Math.random() * Math.PI * 2;
        double sp = Math.random() * rad;
        return new PointF((float) (Math.cos(an) * sp * kx), (float) (Math.sin(-an) * sp * ky));
    }

    public float random_val(float min, float max) {
        return (float) (min + Math.random() * (max - min));
    }

    public void updateDirection(Paticle p) {
        // Angles are radians with y negated, so on a y-down screen 0 moves right and π/2 moves up;
        // speed 2 at angle 0 adds 2 to x.
        p.x += Math.cos(p.moveAngle) * p.moveSpeed;
        p.y += Math.sin(-p.moveAngle) * p.moveSpeed;
    }

    public void updateLife(Paticle p, Iterator<Paticle> i, float spdFadeOut) {
        // Life counts down one per update; after that, alpha falls by spdFadeOut each update until
        // it goes negative. With life 2, alpha 1 and fade 0.5, the particle is removed on the
        // fifth update.
        p.life--;
        if (p.life < 0) {
            p.life = 0;
            p.alpha -= spdFadeOut;
            if (p.alpha < 0) removePaticle(p, i);
        }
    }

    public void removePaticle(Paticle p, Iterator<Paticle> i) {
        // i must be the iterator of the running draw() loop, and p the particle it returned last.
        if (p.inuse) {
            p.inuse = false;
            i.remove();
        }
    }

    /**
     * With this empty default, particles neither move nor expire.
     */
    public void onPaticleUpdate(Paticle p, Iterator<Paticle> i) {
    }

    /**
     * x and y are offsets from posx/posy. The particle is added straight to the live list, so this
     * must not be called from inside onPaticleUpdate; queue into new_alletor there instead.
     */
    public Paticle addPaticle(float x, float y, float moveAngle, float moveSpeed, float life, float alpha, float scale, float angle, float animpos) {
        Paticle p = new Paticle();
        p.x = posx + x;
        p.y = posy + y;
        p.moveAngle = moveAngle;
        p.moveSpeed = moveSpeed;
        p.life = life;
        p.lifeFull = life;
        p.alpha = alpha;
        p.scale = scale;
        p.angle = angle;
        p.animpos = animpos;
        p.seed = (float) (Math.random()*9999);
        alletor.add(p);
        return p;
    }

    @Override
    public void shutdown() {
        alletor.clear();
        super.shutdown();
    }


    /**
     * Calls loader.onLoad() and enterFrame() countFrame times; draw() is not called, so no
     * particle updates happen here.
     */
    public void executeEnterFrame(int countFrame,Loader loader) {
        for (int i=0;i<countFrame;i++) {
            loader.onLoad();
            this.enterFrame();
        }
    }
}
