/*
 * Label with two captioned buttons laid out under its text. It keeps the panel at least 530 pixels
 * wide, and each frame it places the buttons in the bottom strip and gives them the label's
 * visibility and alpha.
 */
package UI;

import engine.ClickListener;
import engine.Font;

public class Dialog extends Label {
    private ButtonText btn_left,btn_right;

    public Dialog(Font font,Font fontbtn, String mtext,String tbutleft,String tbutright, float x, float y,int depth, ClickListener left_click, ClickListener right_click,int idres) {
        super(font, mtext, x, y,depth);
        // Extra bottom space that extends the background panel to hold the buttons.
        buttomborder = 110;
        btn_left = new ButtonText(fontbtn,tbutleft,idres,x,y,1,depth,left_click);
        btn_left.visible = false;
        btn_right= new ButtonText(fontbtn,tbutright,idres,x,y,1,depth,right_click);
        btn_right.visible = false;
        // The buttons sit 0.8 of their width either side of the centre.
        btn_left.posx -= btn_left.width*0.8;
        btn_right.posx += btn_right.width*0.8;
    }

    @Override
    public void enterFrameUI() {
        super.enterFrameUI();
        if (maxWidth + borderWidth*2 < 530){
            // For example, with a text width of 300, borderWidth becomes 115, giving a 530-pixel
            // panel.
            borderWidth = (530 - maxWidth)/2;
        }
    }

    @Override
    public void drawUI() {
        super.drawUI();
        // Centre of the extra bottom strip: half the text box height plus half of buttomborder
        // below posy.
        btn_left.posy = posy + (maxHeight + borderHeight*2) * .5f + buttomborder * .5f;
        btn_left.visible = visible;
        btn_right.posy = btn_left.posy;
        btn_right.visible = visible;
        btn_left.colorA = alpha;
        btn_right.colorA = alpha;
    }

    @Override
    public void shutdown() {
        btn_left.shutdown();
        btn_right.shutdown();
        super.shutdown();

    }
}
