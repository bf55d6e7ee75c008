/*
 * Batches up to 256 textured quads into a single indexed draw. addRect transforms each sprite's
 * four corners on the CPU straight into normalized device coordinates. It writes 20 floats per
 * quad (x, y, u, v, alpha for each vertex) into Vertices. drawRects copies that array into a
 * direct buffer, points three attributes at it with a 20-byte stride and draws countRect*6 indices
 * from a fixed index table. drawRects leaves the count unchanged, so clearRects must be called
 * between batches, or new quads append and are dropped once 256 is reached. Every quad in a batch
 * shares one texture and one blend mode.
 */
package geometry;

import static android.opengl.GLES20.*;
import static engine.Candy.render;

import engine.Render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import shaders.ShaderRectBuffer;

public class RectBuffer {
    /**
     * 256 quads need 1024 vertices, so the largest index, 1023, fits easily in the unsigned short
     * indices.
     */
    private final int MAXcountRect=256;

    private ShaderRectBuffer Shader;

    private FloatBuffer mTriangleVertices;//Буфер из вершин, координат текстуры и альфы;
    private float[] Vertices;//вершины, координаты текстуры и альфа;

    /**
     * Built once in the constructor and never changed, since each quad slot always uses the same
     * four vertex numbers.
     */
    private short qindex[];
    private ShortBuffer indexbuffer;//буфер индексов;

    public RectBuffer(){
        Shader = new ShaderRectBuffer();
        //Массив данных для вершинного буфера
        Vertices=new float[5*4*MAXcountRect];
        //Буфер вершин
        mTriangleVertices = ByteBuffer.allocateDirect( Vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTriangleVertices.position(0);
        //массив индексов для связвания объектов
        qindex=new short[MAXcountRect*6];
        // Quad i uses vertices 4i..4i+3 in the order addRect writes them (left-bottom, left-top,
        // right-bottom, right-top), forming triangles (0,1,2) and (1,3,2). For example, i = 1
        // gives 4,5,6,5,7,6.
        for(int i=0 ; i<MAXcountRect ; i++){
            qindex[i*6+0]=(short) (0+i*4);
            qindex[i*6+1]=(short) (1+i*4);
            qindex[i*6+2]=(short) (2+i*4);
            qindex[i*6+3]=(short) (1+i*4);
            qindex[i*6+4]=(short) (3+i*4);
            qindex[i*6+5]=(short) (2+i*4);
        }
        //буфер индексов;
        indexbuffer=ByteBuffer.allocateDirect(qindex.length*2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexbuffer.put(qindex);
        // Rewound so glDrawElements reads from the first index.
        indexbuffer.position(0);
    }

    public void drawRects(int idTexture, int blendmode){
        // An empty batch issues no GL calls and no draw-call count.
        if(countRect!=0) {
            glActiveTexture(GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_2D, idTexture);//текстура;
            //Перезагрузка данных в вершинном буфере
            mTriangleVertices.clear();
            mTriangleVertices.position(0);
            mTriangleVertices.put(Vertices);
            mTriangleVertices.position(0);
            glUseProgram(Shader.getId());//Шейдер
            //Включение аттрибутов
            // Применение координат вершин;
            glEnableVertexAttribArray(Shader.aPositionHandle);
            glEnableVertexAttribArray(Shader.aTextureHandle);
            glEnableVertexAttribArray(Shader.aAlphaHandle);
            //Раскладываение данных вершин
            // Применение координат вершин;
            mTriangleVertices.position(0);
            // The stride 4*4+4 is 20 bytes, or five floats. Buffer positions 0, 2 and 4 select
            // x/y, u/v and alpha inside each vertex.
            glVertexAttribPointer(Shader.aPositionHandle, 2, GL_FLOAT, false, 4*4+4, mTriangleVertices);
            // Применение координат текстуры вершин;
            mTriangleVertices.position(2);
            glVertexAttribPointer(Shader.aTextureHandle, 2, GL_FLOAT, false, 4*4+4, mTriangleVertices);
            //Применение альфы вершин;
            mTriangleVertices.position(4);
            glVertexAttribPointer(Shader.aAlphaHandle, 1, GL_FLOAT, false, 4*4+4, mTriangleVertices);
            // Same mode mapping as the single-sprite classes. A value other than 0, 1 or 2 keeps
            // the previous blend function.
            glEnable(GL_BLEND);
            if(blendmode == 0){
                //относится как альфа канальность при выводе на экран на чёрном устройстве;
                glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
            }
            if(blendmode == 1){
                //относится как альфа канальность при наложении внутри одной текстуры;
                glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);//Обычное смешивание
            }
            if(blendmode == 2){
                //для вывода полупрозрачности по методу сложения;
                glBlendFunc(GL_ONE, GL_ONE);
            }
            // Each quad contributes six indices from the precomputed table.
            glDrawElements(GL_TRIANGLES, countRect * 6, GL_UNSIGNED_SHORT, indexbuffer);
            // Отрисовка завершена, отключение смешивания
            glDisable(GL_BLEND);
            //Отключим ссылки(НЕОБХОДИМО!);
            glDisableVertexAttribArray(Shader.aPositionHandle);
            // Left enabled, these arrays would still be read by later draws that use other
            // programs.
            glDisableVertexAttribArray(Shader.aTextureHandle);
            glDisableVertexAttribArray(Shader.aAlphaHandle);
            render.countDrawCall++;
        }
    }

    public void clearRects(){
        // Only the counter is reset. Stale floats stay in Vertices but are overwritten by the next
        // addRect calls and never drawn before that.
        countRect=0;
    }

    /**
     * Output of rotPoint; each call overwrites both values, so callers copy them immediately.
     */
    private float rotx, roty;
    private void rotPoint (float PX, float PY, float CX, float CY, float cAng, float sAng){
        float DX = PX - CX;
        float DY = PY - CY;
        // Rotates (DX, DY) around (CX, CY). addRect has already multiplied the x offsets by
        // render.ratio so the rotation works in equal x and y units, and dividing x by ratio maps
        // it back to device x.
        rotx = (DX * cAng - DY * sAng)/render.ratio + CX;
        roty =  DX * sAng + DY * cAng + CY;
    }

    /**
     * Counts filled quad slots; it is the index of the next slot to write and sets how many
     * indices drawRects draws.
     */
    private int countRect=0; //счётчик добавленных спрайтов для буфера;
    //добавляем в буфер спрайт с такими параметрами;
    public void addRect(float X, float Y, float Width, float Height, float angle, float pivx, float pivy, float frames, float animpos, float colorA, boolean mirrorX, boolean mirrorY, float scaleX, float scaleY, float topV, float bottomV){
        // Quads past the 256th are silently ignored and not counted in countAddRect.
        if(countRect<MAXcountRect) {
            render.countAddRect++;
            // Clamps the frame after truncation. With frames 4 and animpos 5.7 it becomes 3,
            // giving texU1 0.75 and texU2 1.0; negative values become frame 0.
            if ((int) animpos >= frames) {
                animpos = frames - 1;
            }
            if (animpos < 0) {
                animpos = 0;
            }
            float texU1 = 1.0f / frames *  (int) animpos;
            float texU2 = 1.0f / frames *  ((int) animpos + 1);
            // The caller supplies the V range directly, so a sprite can take a horizontal strip of
            // the texture.
            float texV1 = topV;
            float texV2 = bottomV;
            float scaledWidth = Width * scaleX;
            float scaledHeight = Height * scaleY;

            // A negative size swaps the corners, flipping the texture on that axis.
            if (mirrorX) {
                scaledWidth *= -1.f;
            }
            if (mirrorY) {
                scaledHeight *= -1.f;
            }
            //Расчёт позиции и трансформация вершин (матрица не используется);
            float point1X;
            float point1Y;
            float point2X;
            float point2Y;
            float point3X;
            float point3Y;
            float point4X;
            float point4Y;
            float rW, rH, rX, rY, CosAng, SinAng;
            if(angle!=0){
                // rW is the half-width in device units: 100 px with viewWidth 800 gives 0.125, a
                // 0.25-wide quad. rY is inverted so scene y grows downward, e.g. Y 0 maps to 1
                // when sceneHalfHeight equals viewHalfHeight.
                rW = scaledWidth/Render.viewWidth*render.ratio;
                rH = scaledHeight/Render.viewHeight;
                rX = ((X-Render.sceneHalfWidth) / Render.viewHalfWidth);
                rY = ((-Y+Render.sceneHalfHeight ) / Render.viewHalfHeight);
                float fpivx = pivx / Render.viewHalfWidth * render.ratio;
                float fpivy = - pivy / Render.viewHalfHeight;
                // The quad centre moves by the pivot, while PivX and PivY keep the unshifted (X,
                // Y) as the centre of rotation, matching setTransform's translate-rotate-translate
                // order.
                rX += fpivx;
                float PivX = rX - fpivx;
                rY += fpivy;
                float PivY = rY - fpivy;
                // The angle is in radians.
                CosAng = (float)Math.cos(angle); SinAng = (float)Math.sin(angle);
                rotPoint(rX - rW, rY - rH, PivX, PivY, CosAng, SinAng); point1X = rotx; point1Y = roty;
                rotPoint(rX - rW, rY + rH, PivX, PivY, CosAng, SinAng); point2X = rotx; point2Y = roty;
                rotPoint(rX + rW, rY - rH, PivX, PivY, CosAng, SinAng); point3X = rotx; point3Y = roty;
                rotPoint(rX + rW, rY + rH, PivX, PivY, CosAng, SinAng); point4X = rotx; point4Y = roty;
            }else{
                // Without rotation no ratio correction is needed, so the corners are plain offsets
                // from the shifted centre.
                rW = scaledWidth/Render.viewWidth;
                rH = scaledHeight/Render.viewHeight;
                rX = ((X-Render.sceneHalfWidth) / Render.viewHalfWidth) + pivx / Render.viewHalfWidth;
                rY = ((-Y+Render.sceneHalfHeight ) / Render.viewHalfHeight) - pivy / Render.viewHalfHeight;
                point1X = rX - rW; point1Y = rY - rH;
                point2X = rX - rW; point2Y = rY + rH;
                point3X = rX + rW; point3Y = rY - rH;
                point4X = rX + rW; point4Y = rY + rH;
            }
            // The lower corners get texV2 and the upper ones texV1; the vertex order here is what
            // the index table assumes.
            Vertices[countRect*20 + 0] = point1X; Vertices[countRect*20 + 1] = point1Y; Vertices[countRect*20 + 2] = texU1; Vertices[countRect*20 + 3] = texV2; Vertices[countRect*20 + 4] = colorA;
            Vertices[countRect*20 + 5] = point2X; Vertices[countRect*20 + 6] = point2Y; Vertices[countRect*20 + 7] = texU1; Vertices[countRect*20 + 8] = texV1; Vertices[countRect*20 + 9] = colorA;
            Vertices[countRect*20 +10] = point3X; Vertices[countRect*20 +11] = point3Y; Vertices[countRect*20 +12] = texU2; Vertices[countRect*20 +13] = texV2; Vertices[countRect*20 +14] = colorA;
            Vertices[countRect*20 +15] = point4X; Vertices[countRect*20 +16] = point4Y; Vertices[countRect*20 +17] = texU2; Vertices[countRect*20 +18] = texV1; Vertices[countRect*20 +19] = colorA;
            // Advances to the next 20-float slot.
            countRect++;
        }
    }
}
