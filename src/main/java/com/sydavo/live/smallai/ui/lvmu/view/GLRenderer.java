/*
 * Compiles a pass-through shader pair in initShader. drawFrame then binds the given texture to
 * unit 0 and draws a four-vertex triangle strip across the viewport. It unbinds the texture and
 * disables its attributes afterwards, so the GL state it leaves does not leak into the next
 * renderer drawn in the same pass.
 */
package com.sydavo.live.smallai.ui.lvmu.view;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a 2D texture unchanged over the whole viewport. Camera2SurfaceView uses it for the real
 * scene (lvmu 0), where the camera picture is shown without keying out a backdrop colour.
 */
public class GLRenderer {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    // 全屏四边形（三角形带）
    private final FloatBuffer vertexBuffer = ShaderUtils.toFloatBuffer(ShaderUtils.FULL_QUAD);
    /**
     * Read vertex by vertex alongside vertexBuffer, in the same strip order.
     */
    private final FloatBuffer texBuffer = ShaderUtils.toFloatBuffer(ShaderUtils.QUAD_TEX);

    private int program;
    private int aPosition;
    private int aTexCoord;
    private int uTexture;

    /**
     * Must run on the thread holding the GL context, and before any drawFrame; the locations are
     * cached here.
     */
    public void initShader() {
        program = ShaderUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        uTexture = GLES20.glGetUniformLocation(program, "uTexture");
    }

    /**
     * texture names a GL_TEXTURE_2D, such as the offscreen texture filled by GLVideoRenderer.
     */
    public void drawFrame(int texture) {
        GLES20.glUseProgram(program);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The sampler reads unit 0, the unit activated just above.
        GLES20.glUniform1i(uTexture, 0);

        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 0, texBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTexCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Only the program is owned here; the texture drawn belongs to the caller, and initShader must
     * run again before the next draw.
     */
    public void release() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }
}
