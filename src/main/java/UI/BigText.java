/*
 * Shows a text that starts at a given scale and fades in while shrinking, then jitters around its
 * start point and fades out after timelife frames before shutting itself down.
 */
package UI;

import engine.Font;

public class BigText extends Text {
    private float time;
    private float px,py;
    private float timelife;

    public BigText(Font font, String mtext, float x, float y,int depth, float sc,float timelife) {
        super(font, mtext, x, y,depth);
        scale = sc;
        alpha = 0.1f;
        px = posx;
        py = posy;
        this.timelife = timelife;
    }

    @Override
    public void enterFrameUI() {
        time += 1;
        if (time > timelife){
            alpha -= 0.03f;
            if (alpha < 0)shutdown();
        }else{
            alpha += 0.1f;
            if (alpha > 1) alpha = 1;
        }
        // Scale falls 15% per frame, so a start of 4 drops below 1 on the ninth frame
        // (4·0.85^9≈0.93) and is then pinned at 1.
        scale *= 0.85f;
        if (scale < 1){
            scale = 1;
            // Once settled, the text shakes by up to 3 pixels either way around the saved px/py
            // each frame.
            posx = (float) (px + Math.random()*6 - 3);
            posy = (float) (py + Math.random()*6 - 3);
        }

        parseText();
    }

}
