package UI;

import engine.Font;
import engine.GameObject;
import engine.Render;

public class Text extends GameObject {
    public boolean centerX = true;
    public boolean centerY = true;
    public float alpha = 1f; //Прозрачность
    public float scale = 1;  //Масштаб
    public String text = ""; //Текст
    public float limitWidth = 800;  //Ограничение по ширине, если maxWidth выйдет за этот лимит, - произойдёт пропорциональное уменьшение (scale) надписи.
    public float limitHeight = 480; //Ограничение по высоте, действует как limitWidth но по оси Y.
    private String parsingText = "";
    public float maxHeight = 0; //Высота блока текста. При заданном масштабе учитывает все строки.
    public float maxWidth = 0;  //Длина самой длинной строки в блоке текста в пикселях.
    /*
    Этот коэффициент показывает уменьшить ли масштаб блока и на сколько, когда он не умещается границам, записанным в limitWidth и limitHeight.
    Равняется единице когда не превышено ограничений для отображения.
     */
    private float correctScale = 1;


    public boolean update=true;
    private Font textfont;
    private String[] parts;

    /*
    Надпись - игровой объект без текстуры. Текст разбивается на строки по символу перевода строки,
    ограничения размеров по умолчанию равны размерам сцены.
     */
    public Text(Font font, String mtext, float x, float y,int depth) {
        super(0, x, y,depth);
        text = mtext;
        textfont = font;
        parsingText = text;


        parts = text.split("\n");

        // The limits default to the scene size, replacing the 800 and 480 field values.
        limitWidth = Render.sceneWidth;
        limitHeight = Render.sceneHeight;
    }

    //метод производит все необходимые расчёты по параметрам надписи
    private void calcTextBounds() {
        maxHeight = parts.length * textfont.size * scale;// scale уже учтён, correctScale применяется ниже
        maxWidth = 0;
        float getwidth;
        //Вычисляем ширину самой длинной строки
        for (int i = 0; i < parts.length; i++) {

            // Widths are measured at the current scale, and correctScale is applied to them
            // afterwards.
            getwidth = textfont.getTextWidth(parts[i], scale);
            if (maxWidth < getwidth) maxWidth = getwidth;
        }
        float scaleW = 1f, scaleH = 1f;
        // Each limit can only shrink the text. The smaller factor wins so that both limits hold.
        // For example, width 1000 against limit 800, with the height within its limit, gives 0.8.
        if ((maxWidth > 0) && (maxWidth > limitWidth)) scaleW = limitWidth / (maxWidth);
        if ((maxHeight > 0) && (maxHeight > limitHeight)) scaleH = limitHeight / (maxHeight);
        correctScale = 1;
        if ((scaleW < 1) || (scaleH < 1)) {
            correctScale = Math.min(scaleW, scaleH);
        }
        //По тому, что необходимо уменьшить размер надписи, переопределим размер блока текста, который реально отобразится
        maxWidth = maxWidth * correctScale;
        maxHeight = maxHeight * correctScale;
    }

    //Отрисовка надписи с учётом масштаба и его коррекции.
    public void renderText() {


        float blockH = 0;
        // With centerY, the middle of the block lands on posy. For example, 3 lines at size 20 and
        // scale 1 are drawn at posy-20, posy and posy+20. Otherwise the first line sits at posy.
        if (centerY) blockH = (parts.length - 1) * textfont.size / 2;
        for (int i = 0; i < parts.length; i++) {
            //Актуальность и правильность позиции (в том числе и её центрирования) строки передаём в метод DrawText
            textfont.DrawText(posx, posy + (textfont.size * i * scale * correctScale) - scale * blockH * correctScale, parts[i], alpha, scale * correctScale, centerX, centerY);
        }

    }

    public void parseText() {

        //Разбиваем текст на строки, если он изменился
        if (!parsingText.equals(text)) {
            parsingText = text;

            parts = text.split("\n");
        }
    }

    public void updateText() {
        parseText();
        calcTextBounds();
    }

    @Override
    public void draw() {

    }

    @Override
    public void enterFrame() {

    }

    @Override
    public void drawUI() {

        // Uses the bounds from the last updateText call.
        if (visible) renderText();

    }

    @Override
    public void enterFrameUI() {
       // When update is false, the owner must call updateText itself, as ButtonText does.
       if (update)updateText();
    }
}
