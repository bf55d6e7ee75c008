/*
 * Label that fades in by 0.05 per frame, stays for the given number of frames, then fades out by
 * the same step and shuts itself down.
 */
package UI;

import engine.Font;

public class LabelPopup extends Label {
    private float time =0;
    private float maxtime =0;

    //время отображения, передавать в кадрах
    public LabelPopup(Font font, String mtext, float size, float x, float y,int depth,float timeshow) {
        super(font, mtext, x, y,depth);
        maxtime = timeshow;
        scale = size;
        alpha = 0;
    }

    @Override
    public void enterFrame() {
        time += 1;
        if (time > maxtime){
            alpha -= 0.05f;
            // Alpha is clamped at 0 before shutdown; each fade takes 20 frames.
            if (alpha < 0){alpha = 0;
                shutdown();}
        }else{
            alpha += 0.05f;
            if (alpha > 1)alpha = 1;
        }

        super.enterFrame();
    }
}
