/*
 * Holds the vertex buffer, shader program and per-draw state that the 2D drawing classes build on.
 * The constructor copies the vertex array into a direct, native-order float buffer and loads the
 * shader. SetDrawParam binds a texture to unit 0 and stores colour, blend mode and texture offset
 * and scale, so it has to run before a subclass draw call that reads those fields. inCamera is a
 * cheap bounding-square visibility test against the scene size. setTransform fills VertMtx from
 * position, rotation, pivot, mirroring and scale, then combines it with the renderer's MVP matrix.
 */
package geometry;

import static android.opengl.GLES20.*;
import static engine.Candy.render;

import engine.Render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import shaders.BaseShader;

//базовая геометрия
public class BaseGeometry {
    protected BaseShader shader;
    protected FloatBuffer mTriangleVertices;

    protected float colorR=1f;//цвет
    protected float colorG=1f;//цвет
    protected float colorB=1f;//цвет
    /**
     * Stored as a float but compared against 0, 1 and 2 by the draw methods; any other value sets
     * no blend function, so the last one set stays in effect.
     */
    protected float blendMode=0f;
    protected float textureDisplacementX=0f, textureDisplacementY=0f;//смещение текстуры
    protected float textureScaleX=1.f, textureScaleY=1.f;//масштабирование текстуры
    protected float[] VertMtx = new float[16];	//Model*View*Projection матрица;

    public BaseGeometry(String vertexShader, String fragmentShader, String geometryName, float[] quadv) {
        //Создаем полигон для отрисовки спрайта, рисоваться будет 2мя треугольниками;
        mTriangleVertices = ByteBuffer.allocateDirect(quadv.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Four bytes per float; rewinding to 0 makes later reads start at the first vertex.
        mTriangleVertices.put(quadv).position(0);
        //загружаем шейдер;
        shader = new BaseShader();
        shader.loadProgram(vertexShader, fragmentShader, geometryName);
    }

    //установка параметров для быстрой отрисовки;
    public void SetDrawParam(int idTexture, int blend, float R, float G, float B,
                             float texDisplacementX, float texDisplacementY,
                             float textScaleX, float textScaleY){
        // The draw code sets no sampler uniform, so the sampler keeps its default unit 0, which is
        // why the texture goes to GL_TEXTURE0.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, idTexture);//текстура;
        colorR = R; colorG = G; colorB = B;
        blendMode = blend;
        textureDisplacementX = texDisplacementX;
        textureDisplacementY = texDisplacementY;
        textureScaleX = textScaleX;
        textureScaleY = textScaleY;
    }

    //если расстояние pivx\pivy ненулевое то увеличиваем радиус охвата;
    private float  distanceP(float x2, float y2){
        // Euclidean length of (x2, y2), e.g. (3, 4) gives 5.
        return (float) Math.sqrt(Math.pow(x2, 2)+ Math.pow(y2, 2));
    }

    //находится ли в видимой области;
    public boolean inCamera(float X, float Y, float Width, float Height, float angle, float pivx, float pivy, float scaleX, float scaleY){
        boolean result = false;
        float boundVal;
        // A rotated rectangle always fits in a circle of half its diagonal. For example, 100x50 at
        // scale 1 gives about 55.9, while the unrotated case uses half the larger side, 50. Adding
        // the pivot length covers the centre being moved off (X, Y) by the pivot.
        if (angle != 0) {
            boundVal=distanceP(Width * scaleX, Height * scaleY) * 0.5f + distanceP(pivx, pivy);
        } else {
            boundVal=Math.max(Width * scaleX, Height * scaleY) * 0.5f + distanceP(pivx, pivy);
        }
        // True when the bound square overlaps the scene rectangle. For example, X = -40 with
        // boundVal 50 gives -40 + 50 = 10 >= 0, so the sprite counts as visible.
        if(X+boundVal>=0 && X-boundVal<=Render.sceneWidth
                && Y+boundVal>=0 && Y-boundVal<=Render.sceneHeight){
            result=true;
        }
        return result;
    }

    //установка матрицы трансформации;
    public void setTransform(float X, float Y, float Width,
                             float Height, float angle, float pivx,
                             float pivy, boolean mirrorX, boolean mirrorY, float scaleX, float scaleY){
        android.opengl.Matrix.setIdentityM(VertMtx, 0);
        // Order matters: move to (X, Y), rotate there, then offset by the pivot in the rotated
        // frame, so the sprite turns around (X, Y). Finally scale the -0.5..0.5 unit quad up to
        // the real size.
        android.opengl.Matrix.translateM(VertMtx, 0, X, Y, 0.f);
        if (angle!=0){
            // The angle is in radians and becomes negated degrees, so pi/2 turns into -90.
            android.opengl.Matrix.rotateM(VertMtx, 0,(float) ( (-angle/Math.PI)*180),0.f,0.f,1.f);
        }
        android.opengl.Matrix.translateM(VertMtx, 0, pivx, pivy, 0.f);
        float scaledWidth = Width * scaleX;
        float scaledHeight = Height * scaleY;
        if(mirrorX){
            scaledWidth *= -1.f;
        }
        if(mirrorY){
            scaledHeight *= -1.f;
        }
        // A z scale of 0 flattens the quad. Negative width or height from mirroring flips it about
        // its centre.
        android.opengl.Matrix.scaleM(VertMtx, 0, scaledWidth, scaledHeight, 0.f);
        // The MVP matrix sits on the left, so the model transform is applied to vertices first.
        android.opengl.Matrix.multiplyMM(VertMtx, 0, render.MVPMatrix, 0, VertMtx, 0);
    }
}
