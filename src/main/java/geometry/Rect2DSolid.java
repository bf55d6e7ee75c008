/*
 * Draws a solid-colour rectangle without a texture, optionally with rounded corners. The vertex
 * shader passes the unit-quad position (-0.5..0.5) to the fragment shader, which zeroes fragments
 * outside a rounded outline derived from the uW and uH pixel sizes. DrawRect builds the transform
 * through setTransform, uploads colour, size and the rounded flag, picks a blend function from
 * blendMode and issues one six-vertex draw. RGB and blendMode come from the inherited fields set
 * by SetDrawParam, while alpha is given per call. No culling is done here.
 */
package geometry;

import static android.opengl.GLES20.*;
import static engine.Candy.render;

public class Rect2DSolid extends BaseGeometry {
    private static final String vertexShader =
            "uniform mat4 uMVPMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "varying vec4 vPosition;\n" +
                    "void main() {\n" +
                    "  vPosition = aPosition;\n" +
                    "  gl_Position = uMVPMatrix * aPosition;\n" +
                    "}\n"  ;

    /**
     * When uRounded is 1.0, sdvigx = 0.5 - 16/uW marks where a 16-pixel corner begins. A fragment
     * is kept if it lies in the central vertical or horizontal band, or within the corner radius
     * of one of the four corner centres. y is divided by uW/uH so distances share one unit.
     * Example: uW 200, uH 100 gives sdvigx 0.42, sdvigy 0.34 and radius 0.08, which is 16 px. Any
     * other value keeps every fragment.
     */
    private static final String fragmentShader =
            "precision mediump float;\n" +
                    "uniform vec4 uColor;\n" +
                    "uniform float uW;\n" +
                    "uniform float uH;\n" +
                    "uniform float uRounded;\n" +
                    "varying vec4 vPosition;\n" +
                    "void main() {\n" +
                    "float d = 0.00; \n "+
                    "if (uRounded == 1.0) { \n" +
                    "float wh = (uW/uH);\n" +
                    "vec2 posver = vec2(vPosition.x , vPosition.y / wh ); \n" +
                    "float sdvigx = 0.50  - (16.0 / uW); \n" +
                    "float sdvigy = 0.50  - (16.0 / uH); \n" +
                    "if (vPosition.x > -sdvigx && vPosition.x < sdvigx) {d = 1.0;} \n" +
                    "if (vPosition.y > -sdvigy && vPosition.y < sdvigy) {d = 1.0;} \n" +
                    "if (distance(posver,vec2(sdvigx, sdvigy / wh)) < (16.0 / uH) / wh )  {d = 1.0;} \n" +
                    "if (distance(posver,vec2(-sdvigx, sdvigy / wh)) < (16.0 / uH) / wh )  {d = 1.0;} \n" +
                    "if (distance(posver,vec2(sdvigx, -sdvigy / wh)) < (16.0 / uH) / wh )  {d = 1.0;} \n" +
                    "if (distance(posver,vec2(-sdvigx,-sdvigy / wh)) < (16.0 / uH) / wh )  {d = 1.0;} \n" +
                    "} else {d = 1.0;} \n" +
                    "gl_FragColor = uColor * d; \n" +
                    "}\n";

    /**
     * Field initialisers run after the super constructor returns, so the shader program is already
     * loaded when these locations are looked up.
     */
    public int aPositionHandle = glGetAttribLocation(shader.getId(), "aPosition");
    public int uMatrixHandle = glGetUniformLocation(shader.getId(), "uMVPMatrix");
    public int uColorHandle = glGetUniformLocation(shader.getId(), "uColor");
    public int uW = glGetUniformLocation(shader.getId(), "uW");
    public int uH = glGetUniformLocation(shader.getId(), "uH");
    public int uRounded = glGetUniformLocation(shader.getId(), "uRounded");

    /**
     * Uses a quad with two floats per vertex, as positions only, since this shader samples no
     * texture.
     */
    public Rect2DSolid (){
        super(vertexShader, fragmentShader, "Rect2DSolid", quadv);
    }

    //Данные для вершинного буфера единичного прямоугольника;
    private static final float quadv[] = {
            -0.5f,  0.5f, //левая верхняя вершина
            -0.5f, -0.5f, //левая нижняя вершина
            0.5f,  0.5f, //верхний правый угол
            -0.5f, -0.5f, //левая нижняя вершина
            0.5f, -0.5f, //правая нижняя вершина
            0.5f,  0.5f, //верхний правый угол
    };

    //рисуем залитый прямоугольник с такими параметрами;
    public void DrawRect(float X, float Y, float Width, float Height, float angle, float pivx, float pivy, float colorA, float scaleX, float scaleY, float rounded){
        // Mirroring is fixed to false because a flat fill looks the same flipped.
        setTransform(X, Y, Width, Height, angle, pivx, pivy, false, false, scaleX, scaleY);
        glUseProgram(shader.getId());//Шейдер
        // Применение координат вершин;
        glEnableVertexAttribArray(aPositionHandle);
        mTriangleVertices.position(0);
        // The stride of 8 bytes is two floats, matching the tightly packed x, y pairs in quadv.
        glVertexAttribPointer(aPositionHandle, 2, GL_FLOAT, false, 8, mTriangleVertices);
        // Применим буфер матрицы трансформации;
        glUniformMatrix4fv(uMatrixHandle, 1, false, VertMtx, 0);
        // Alpha comes from the call, while RGB is whatever SetDrawParam stored last.
        glUniform4f(uColorHandle, colorR, colorG, colorB, colorA);
        // The unscaled Width and Height are passed, so with scaleX 2 the 16/uW corner band covers
        // 32 screen pixels rather than 16.
        glUniform1f(uW, Width);
        glUniform1f(uH, Height);
        // Only exactly 1.0 turns on rounding in the shader.
        glUniform1f(uRounded, rounded);
        glEnable(GL_BLEND);
        // In modes 0 and 2, rejected fragments output all zeros, which leaves the destination
        // pixel unchanged.
        if(blendMode == 0){
            //относится как альфа канальность при выводе на экран на чёрном устройстве;
            glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        }
        if(blendMode == 1){
            //относится как альфа канальность при наложении внутри одной текстуры;
            glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        }
        if(blendMode == 2){
            //для вывода полупрозрачности по методу сложения;
            glBlendFunc(GL_ONE, GL_ONE);
        }
        glDrawArrays(GL_TRIANGLES, 0, 6);//применение координат вершины;
        // Blending is switched off so later draws don't inherit it.
        glDisable(GL_BLEND);
        // Отключим ссылки;
        glDisableVertexAttribArray(aPositionHandle);
        // Counts one draw call per rectangle on the shared renderer.
        render.countDrawCall++;
    }


}
