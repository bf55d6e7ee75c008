/*
 * Loads a drawable resource into an OpenGL texture and registers each instance with the shared
 * render list, so the whole list can be released and reloaded together, such as after the GL
 * context is recreated. The constructor registers and then loads at once. If a load fails while
 * the shared sample size is 1, the sample size becomes 2 and every registered texture is released
 * and decoded again at half resolution.
 */
package engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/**
 *
 * класс текстур
 *
 */
public class Texture {
    /**
     * Shared by all textures; the only change in this code is loadTexture raising it from 1 to 2.
     */
    public static int inSampleSize = 1;
    public int id;
    public int resId; // id ресурса
    public int width; // px
    public int height; // px
    public int frames; // количество кадров на рисунке

    private boolean repeat;

    /**
     * Текстура принимет
     *
     * @param resid  рисунок (битмап))
     * @param frames кол-во кадров на рисунке (если кадр один то вставляем единицу)
     * @param repeat будет ли повторятся изображение
     */
    public Texture(int resid, int frames, boolean repeat) {
        Candy.render.addTexture(this);
        this.resId = resid;
        this.frames = frames;
        this.repeat = repeat;

        // 0 means no GL texture is held; glDeleteTextures ignores a 0 handle, so releaseTexture on
        // an unloaded texture does nothing.
        id = 0;

        this.loadTexture();
    }

    /**
     * Высвобождаем текстуру
     */
    public void releaseTexture() {
        int[] textureHandle = new int[1];

        textureHandle[0] = id;

        GLES20.glDeleteTextures(1, textureHandle, 0);

        id = 0;
    }

    /**
     * загрузка текстуры на рисунок
     */
    public void loadTexture() {
        if (resId != 0) {
            boolean exec = loadBitmap();

            // The check on 1 limits this to one retry: during the reload the size is already 2, so
            // further failures do not trigger another reload.
            if (!exec && (inSampleSize == 1)) {
                Log.i("CANDY ENGINE", "sampleSize set 2");
                inSampleSize = 2;
                Candy.render.releaseTextures();
                Candy.render.loadTextures();
            }
        }
    }

    /**
     * Загрузка из ресурсов (необработанный массив битов)
     * Обязательно обрабатываем ERROR так как переходим в android.graphics.BitmapFactory
     *
     * вернет булевый выполнена или нет БИТ МАПА
     */
    private boolean loadBitmap() {
        boolean res = false;

        System.gc();

        // Clears pending GL errors so the later glGetError checks report only errors from this
        // load.
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap;

        try {
            bitmap = BitmapFactory.decodeResource(
                    Candy.engineActivity.getResources(), resId, options);
        } catch (Error e) {
            Log.e("CANDY ENGINE", "decodeResource error=" + e.getMessage());
            return res;
        }

        if (bitmap == null) {
            Log.e("CANDY ENGINE", "bitmap == null");
            return res;
        }

        int[] textureHandle = new int[1];

        GLES20.glGenTextures(1, textureHandle, 0);

        int err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("CANDY ENGINE", "glGenTextures/glGetError=" + err);
            return res;
        }

        // A 0 handle means no texture was made; id and sizes are left unchanged, and the bitmap is
        // still recycled below.
        if (textureHandle[0] != 0) {
            id = textureHandle[0];

            // Sizes stay in full-resolution pixels: with sample size 2, a decoded 256x128 bitmap
            // gives width 512, height 256.
            width = bitmap.getWidth() * options.inSampleSize;
            height = bitmap.getHeight() * options.inSampleSize;

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            if (repeat) {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            } else {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }

            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }

        // texImage2D has already copied the pixels into GL, so the bitmap's memory can be freed
        // here.
        bitmap.recycle();

        err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR)
            Log.e("CANDY ENGINE", "glBindTexture/glGetError=" + err + " (" + "texture: " + Candy.engineActivity.getResources().getResourceEntryName(resId) + ")");
        else {
            Log.v("CANDY ENGINE", "loadTexture(" + Candy.engineActivity.getResources().getResourceEntryName(resId) + "," + frames + "); id=" + id);

            // true only when no GL error followed the bind and upload.
            res = true;
        }

        return res;
    }
}
