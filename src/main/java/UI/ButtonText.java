/*
 * Button with a caption that the button itself lays out and draws, scaling the text along with the
 * click and attention animations.
 */
package UI;

import engine.ClickListener;
import engine.Font;

public class ButtonText extends Button {
    public float textScale = 1;
    public Text text;

    public ButtonText(Font font, String mtext, int _idres, float _x, float _y, float scale,int depth, ClickListener clicklistener) {
        super(_idres, _x, _y, scale,depth,clicklistener);
        text = new Text(font, mtext, _x, _y,depth);
        text.visible = false;
        // Hidden and not updating, so the Text never draws or recomputes itself; drawUI drives it
        // instead.
        text.update = false;
    }

    @Override
    public void drawUI() {
        super.drawUI();
        /*
        Ограничиваем размеры блока текста размерами кнопки,
        чтобы надпись уменьшалась и не выходила за её границы.
         */
        text.limitWidth = width * scaleX * 0.91f *scale*attention_scale;
        text.limitHeight = height * scaleY * 0.91f *scale*attention_scale;
        text.posx = posx;
        text.posy = posy - 2;
        text.scale = scale*attention_scale*textScale;
        // Bounds are recomputed after the new limits and scale are set, so the caption shrinks to
        // fit before rendering.
        text.updateText();
        text.renderText();
    }

    @Override
    public void shutdown() {
        // The caption is owned by the button and is shut down with it.
        text.shutdown();
        super.shutdown();
    }
}
