package geometry;

import static android.opengl.GLES20.*;
import static engine.Candy.render;

/**
 * Textured, optionally animated sprite, drawn with its own matrix and one draw call per sprite.
 */
public class Rect2D extends BaseGeometry{
    private static final String vertexShader =
            "uniform mat4 uMVPMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec2 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform vec2 u_AnimVector;\n"+
                    "uniform vec2 u_AnimScale;\n"+
                    "void main() {\n" +
                    "  gl_Position = uMVPMatrix * aPosition;\n" +
                    "  vTextureCoord = aTextureCoord * u_AnimScale + u_AnimVector;\n" +
                    "}\n"  ;

    /**
     * RGB is scaled by uColor.w as alpha is, so the colour leaves premultiplied by colorA,
     * matching the GL_ONE source factor of blend mode 0.
     */
    private static final String fragmentShader =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform vec4 uColor;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord)*vec4(uColor.rgb*uColor.w, uColor.w);\n" +
                    "}\n";

    /**
     * Field initializers run after super(...) returns, so shader.getId() already names the loaded
     * program. This needs the GL context current on the calling thread.
     */
    public int aPositionHandle = glGetAttribLocation(shader.getId(), "aPosition");
    public int aTextureHandle = glGetAttribLocation(shader.getId(), "aTextureCoord");
    public int uMatrixHandle = glGetUniformLocation(shader.getId(), "uMVPMatrix");
    public int uColorHandle = glGetUniformLocation(shader.getId(), "uColor");
    public int uAnimVector = glGetUniformLocation(shader.getId(), "u_AnimVector");
    public int uAnimScale = glGetUniformLocation(shader.getId(), "u_AnimScale");

    public Rect2D (){
        // quadv is static and is initialized when the class loads, before any constructor runs,
        // even though it is declared below.
        super(vertexShader, fragmentShader, "Rect2D", quadv);
    }

    //Данные для вершинного буфера единичного прямоугольника (перевернут по Y для загрузки текстуры);
    private static final float quadv[] = {
            -0.5f,  0.5f, 0.f, 1.f,//левая верхняя вершина
            -0.5f, -0.5f, 0.f, 0.f,//левая нижняя вершина
            0.5f,  0.5f, 1.f, 1.f,//верхний правый угол
            -0.5f, -0.5f, 0.f, 0.f,//левая нижняя вершина
            0.5f, -0.5f, 1.f, 0.f,//правая нижняя вершина
            0.5f,  0.5f, 1.f, 1.f//верхний правый угол
    };

    //рисуем спрайт с такими параметрами;
    public void DrawRect(float X, float Y, float Width, float Height, float angle, float pivx, float pivy, float frames, float animpos, float colorA, boolean mirrorX, boolean mirrorY, float scaleX, float scaleY, boolean culling){
        if( !culling || inCamera(X, Y, Width, Height, angle, pivx, pivy, scaleX, scaleY) ) {
            setTransform(X, Y, Width, Height, angle, pivx, pivy, mirrorX, mirrorY, scaleX, scaleY);
            glUseProgram(shader.getId());//Шейдер
            // Применение координат вершин;
            glEnableVertexAttribArray(aPositionHandle);
            // GL takes the buffer's current position as the attribute start, so it is set before
            // each pointer call. The stride of 16 bytes is 4 floats (x, y, u, v); position 2
            // starts at u.
            mTriangleVertices.position(0);
            glVertexAttribPointer(aPositionHandle, 2, GL_FLOAT, false, 16, mTriangleVertices);
            // Применение координат текстуры вершин;
            glEnableVertexAttribArray(aTextureHandle);
            mTriangleVertices.position(2);
            glVertexAttribPointer(aTextureHandle, 2, GL_FLOAT, false, 16, mTriangleVertices);
            // Применим буфер матрицы трансформации;
            glUniformMatrix4fv(uMatrixHandle, 1, false, VertMtx, 0);
            glUniform4f(uColorHandle, colorR, colorG, colorB, colorA);

            // animpos is clamped to 0..frames-1 and truncated to a frame index. For example,
            // frames 4 and animpos 5.7 give index 3, a U offset of 0.75 and a U scale of 0.25.
            if((int) animpos >= frames){
                animpos = frames - 1;
            }
            if(animpos < 0){animpos = 0;}
            //Позиция кадра анимации
            glUniform2f(uAnimVector, 1.0f / frames * (int) animpos + textureDisplacementX, 0.0f + textureDisplacementY);
            //Масштаб кадра анимации
            glUniform2f(uAnimScale, 1.0f / frames * textureScaleX, 1.0f * textureScaleY);
            glEnable(GL_BLEND);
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
            glDrawArrays(GL_TRIANGLES, 0, 6);//применение координат и текстуры;
            // Blending and attributes are switched off after the draw, so the next draw starts
            // from a known state.
            glDisable(GL_BLEND);
            // Отключим ссылки;
            glDisableVertexAttribArray(aPositionHandle);
            glDisableVertexAttribArray(aTextureHandle);
            render.countDrawCall++;
        }
    }
}
