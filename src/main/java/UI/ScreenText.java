package UI;

import engine.Font;
import engine.Render;

//Это не игровой объект, он создан для отображения текста по центру экрана
public class ScreenText {
    public float alpha = 1.0f;
    public String text = "";
    private String parsingText = "";
    private float scale = 1;
    private float maxwidth = 0;
    protected Font textfont;
    protected String[] parts;

    //Создаём объект с параметрами текста
    //Размещается по центру, а размер (если текст выходит за границы) ужимается до вмещаемого на экран
    public ScreenText(Font font, String _text) {
        text = _text;

        textfont = font;
        parsingText = text;

        // Text without a newline gives a single line.
        parts = text.split("\n");
    }

    //Отрисовка текста, парсим его при необходимости, то есть если изменился текст.
    public void renderText() {

        if (!parsingText.equals(text)) {
            parsingText = text;
            parts = text.split("\n");
        }

        // This is half the height of the lines after the first, used to center the block. For
        // example, 3 lines at size 20 give 20.
        float blockH = (parts.length - 1) * textfont.size / 2;
        maxwidth = 0;
        //Вычисляем ширину самой длинной строки
        float textwidth;
        // The scale is reset every frame so widths are measured at full size before fitting.
        scale = 1;
        for (int i = 0; i < parts.length; i++) {
            textwidth = textfont.getTextWidth(parts[i], scale);
            if (maxwidth < textwidth) maxwidth = textwidth;
        }
        //Ужимаем размер текста пропорционально под параметры экрана
        if ((maxwidth > 0) && (maxwidth > Render.viewWidth*0.97f)) scale = Render.viewWidth*0.97f / (maxwidth);
        //Отрисовываем
        for (int i = 0; i < parts.length; i++) {

            // The block shrinks only when its widest line exceeds 97% of the view width. For
            // example, 1000 in an 800 view gives 0.776.
            textfont.DrawText(Render.sceneHalfWidth, Render.sceneHalfHeight + (textfont.size * i) - scale * blockH, parts[i], alpha, scale, true, true);
        }
    }
}
