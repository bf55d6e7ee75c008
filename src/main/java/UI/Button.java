/*
 * Drawn button that reacts to a click with a short grow-and-brighten animation and only afterwards
 * calls its listener, toggling its chk flag on the way. onClick starts the animation, enterFrameUI
 * eases scale and colour back each frame and fires the listener at the end, and drawButton draws
 * with the current animated size. It can also pulse slowly while attention is set.
 */
package UI;

import engine.ClickListener;
import engine.GameObject;

public class Button extends GameObject {
    /**
     * Frames left in the click animation; zero means idle, and clicks are ignored while it is
     * above zero.
     */
    private int anim = 0;
    public Boolean chk = false;
    protected float scale = 1.0f;
    public Boolean attention= false;
    protected float attention_scale=1;
    private float attention_anim=0;
    private ClickListener clickListener;

    /*
    Кнопка рисуется вручную через метод drawButton, поэтому при нажатии можно менять её масштаб и цвет.
    Обработчик нажатия вызывается после короткой анимации.
     */
    public Button(int _idres, float _x, float _y, float sc,int depth, ClickListener clicklistener) {
        super(_idres, _x, _y,depth);
        clickListener = clicklistener;
        isButton = true;
        scaleX = sc;
        scaleY = sc;
    }

    @Override
    public void onClick() {
        if (anim == 0) {
            anim = 10;
            scale = 1.1f;
            colorR= 2.5f;
            colorG= 2.5f;
            colorB= 2.5f;
            // Restarting the pulse at π/2 makes the sine sit at its peak, so attention_scale
            // resumes near 1.0.
            attention_anim=(float)Math.PI/2;
        }
    }

    @Override
    public void enterFrame() {

    }

    @Override
    public void enterFrameUI() {
        if (attention){
            attention_anim+=0.1f;
            // Oscillates between 0.92 and 1.0.
            attention_scale=(float)(Math.sin(attention_anim)*0.04f+0.96f);
        }
        // Scale goes from 1.1 back to 1 and colour from 2.5 back to 1 (0.15 per frame) within the
        // 10 animation frames.
        scale -= .01f;
        if (scale < 1.0)scale = 1.0f;
        colorR -= .15f;
        if (colorR < 1.0)colorR = 1.0f;
        colorG = colorR;
        colorB = colorR;
        if (anim > 0) {
            // The listener runs on the last animation frame; chk is flipped just before it, so the
            // listener sees the new state.
            if (anim == 1 && clickListener != null) {
                chk = !chk;
                clickListener.onClick();

            }
            anim--;
        }
    }

    public void draw() {

    }

    /**
     * Draws without checking visible, so an owner can hide the button and still draw it itself.
     */
    public void drawButton() {
        rect2d.SetDrawParam(texture.id, blendmode, colorR, colorG, colorB, textureDisplacementX, textureDisplacementY, textureScaleX, textureScaleY);
        //Размер кнопки учитывает анимацию нажатия и пульсацию привлечения внимания
        rect2d.DrawRect(posx + textCorrectX, posy + textCorrectY, width * scale*attention_scale, height * scale*attention_scale, angle, (pivx), (pivy), texture.frames, animpos, colorA, mirrorX, mirrorY, scaleX, scaleY, culling);

    }

    @Override
    public void drawUI() {
        if (visible) {
            drawButton();
        }
    }
}
