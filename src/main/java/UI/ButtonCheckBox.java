/*
 * Check box button that shows texture frame 0 when unchecked and frame 1 when checked, applied
 * each frame after the base update may have toggled chk.
 */
package UI;

import engine.ClickListener;

public class ButtonCheckBox extends Button {

    public ButtonCheckBox(int _idres, float _x, float _y, float sc,int depth, ClickListener clicklistener) {
        super(_idres, _x, _y, sc,depth,clicklistener);
    }

    @Override
    public void enterFrameUI() {
        super.enterFrameUI();
        if (!chk){
            animpos = 0;
        }else{
            animpos = 1;
        }
    }
}
