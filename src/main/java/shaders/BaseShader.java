package shaders;

import android.opengl.GLES20;
import android.util.Log;

import engine.Candy;

/**
 * A shader program built from its vertex and fragment sources. It keeps the sources, so that a new
 * GL context can build it again.
 */
public class BaseShader {
    private int programId = 0;
    private String vertexSource, fragmentSource, name;

    public BaseShader() {
        // Registered with the render, which reloads every shader on a new GL context.
        Candy.render.addShader(this);
    }

    public void loadProgram(String vertexSource, String fragmentSource, String name) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        this.name = name;

        reloadProgram();
    }

    public int getId() {
        return programId;
    }

    public void reloadProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);

        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("CANDY ENGINE", "link error (" + name + "): " + GLES20.glGetProgramInfoLog(program));
        } else {
            Log.v("CANDY ENGINE", "loadProgram(" + name + "); id=" + program);
        }
        programId = program;
    }

    private int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("CANDY ENGINE", "compile error (" + name + "): " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
