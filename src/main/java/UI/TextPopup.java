package UI;

import engine.Font;

public class TextPopup extends Text {
    private float timeShow;
    private float speed;
    /**
     * Всплывающая надпись, которая смещается по вертикали и затем исчезает
     * @param font - шрифт
     * @param mtext - текст для отображения
     * @param sc - масштаб надписи
     * @param x - координата центра где отобразится надпись
     * @param y - координата центра где отобразится надпись
     * @param depth - слой
     * @param timelive - время показа текста до начала исчезновения, в кадрах
     * @param speedy скорость движения текста
     */
    public TextPopup(Font font, String mtext, float sc, float x, float y,int depth, float timelive, float speedy) {
        super(font, mtext, x, y,depth);
        timeShow = timelive;
        speed = speedy;
    scale = sc;
    }

    @Override
    public void enterFrame() {
        super.enterFrame();
        // The text keeps moving while it fades.
        posy += speed;
        timeShow -= 1;
        // After timelive frames, alpha drops by 0.08 per frame. Starting from 1, it goes below 0
        // on the 13th frame and the text shuts down.
        if (timeShow < 0){
            alpha -= .08f;
            if (alpha<0){
                shutdown();
            }
        }
    }
}
