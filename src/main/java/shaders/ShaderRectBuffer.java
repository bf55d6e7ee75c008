/*
 * Builds the shader pair that draws RectBuffer batches through BaseShader.loadProgram, then looks
 * up the three attribute locations a caller binds its vertex arrays to. The vertex stage sends
 * each position straight to gl_Position with z 0 and w 1, so no matrix is applied. It passes
 * texture coordinate and alpha on unchanged, and the fragment stage multiplies all four channels
 * of the sampled texel by that alpha.
 */
package shaders;

import static android.opengl.GLES20.*;

/**
 * Draws RectBuffer's batches: per vertex two position floats already in device coordinates, two
 * texture coordinates and one alpha.
 */
public class ShaderRectBuffer extends BaseShader {
    /**
     * With no transform, a position of (1, 1) lands on the top-right corner and (-1, -1) on the
     * bottom-left, so the batch must already be in that range.
     */
    private static final String vertexShader =
            "attribute vec2 aPosition;\n" +
                    "attribute vec2 aTextureCoord;\n" +
                    "attribute float aAlpha;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "varying float vAlpha;\n" +
                    "void main() {\n" +
                    "  gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
                    "  vTextureCoord = aTextureCoord;\n" +
                    "  vAlpha = aAlpha;\n" +
                    "}\n";

    /**
     * Premultiplied by alpha, as Rect2D's shader gives it for blend mode 0.
     */
    private static final String fragmentShader =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "varying float vAlpha;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord) * vAlpha;\n" +
                    "}\n";

    /**
     * Set once in the constructor; glGetAttribLocation gives -1 for a name the linked program does
     * not expose.
     */
    public int aPositionHandle, aTextureHandle, aAlphaHandle;

    public ShaderRectBuffer() {
        // The lookups come after loadProgram because getId stays 0 until a program has been
        // linked.
        loadProgram(vertexShader, fragmentShader, "RectBuffer");
        aPositionHandle = glGetAttribLocation(getId(), "aPosition");
        aTextureHandle = glGetAttribLocation(getId(), "aTextureCoord");
        aAlphaHandle = glGetAttribLocation(getId(), "aAlpha");
    }
}
