/*
 * Text drawn on top of a translucent solid box that covers the text bounds plus borders and an
 * optional bottom strip.
 */
package UI;

import engine.Candy;
import engine.Font;

import geometry.Rect2DSolid;

public class Label extends Text {
    public float borderWidth = 15;
    public float borderHeight = 15;
    public float buttomborder = 0;
    private Rect2DSolid rect = Candy.render.rect2dSolid;

    public Label(Font font, String mtext, float x, float y,int depth) {
        super(font, mtext, x, y,depth);
    }

    @Override
    public void draw() {

    }

    @Override
    public void drawUI() {

        rect.SetDrawParam(0, 0, 0, 0, 0, 0, 0, 0, 0);
        float px = 0;
        float py = 0;
        // For an axis that is not centred, half the text size is passed as the pivot offset.
        if (!centerX) px = maxWidth / 2;
        if (!centerY) py = maxHeight / 2;
        // Empty text draws no box; the box uses 80% of the text alpha.
        if (!text.equals("")) rect.DrawRect(posx,posy + buttomborder/2, maxWidth + borderWidth * 2, maxHeight + borderHeight * 2 + buttomborder, 0, px, py, alpha * .8f, 1, 1, 1);
        colorA= alpha;

        super.drawUI();
    }
}
