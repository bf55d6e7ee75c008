package UI;

import engine.ClickListener;
import engine.Font;

public class MessageBox extends Label {

    private ButtonText btn_left;

    public MessageBox(Font font, Font fontbtn, String mtext,String btntext, float x, float y,int depth,ClickListener clickListener, int idres) {
        super(font, mtext, x, y,depth);
        buttomborder = 110;// отступ снизу, чем больше этот отступ, тем больше поле (тем более блок продолжается снизу)
        //Создаем основную кнопку (что-бы позиция её центра совпадала с центром текстового блока)
        btn_left = new ButtonText(fontbtn, btntext,idres,x,y,1,depth,clickListener);
        btn_left.visible = false;//скрываем чтобы она не отрисовалась отдельно

    }

    @Override
    public void drawUI() {
        super.drawUI();
        //корректируем параметры кнопки в соответствии с сообщением из диалога
        btn_left.posy = posy + (maxHeight + borderHeight * 2) * .5f + buttomborder * .5f;
        // The button fades together with the message.
        btn_left.colorA = alpha;
        // drawButton does not check visible, so the hidden button is still drawn with the message.
        btn_left.drawButton();
    }

    @Override
    public void shutdown() {
        btn_left.shutdown();
        super.shutdown();
    }
}
