package com.sydavo.live.smallai.ui.lvmu.view;

import android.content.Context;
import android.opengl.GLES20;

import com.sydavo.live.smallai.R;

import java.nio.FloatBuffer;

/**
 * Draws the camera texture with its backdrop keyed out: 1 green (lvmu/lv_mu_f), 2 red
 * (hongmu_v/hongmu), 3 blue (lanmu_v/lanmu); any other value uses green. Each fragment shader
 * holds its key colour; pixels whose chroma is close to it become transparent, and the smoothing
 * value sets how wide the band of half-transparent pixels around that threshold is.
 */
public class GLDrawRenderer {
    private final FloatBuffer vertexBuffer = ShaderUtils.toFloatBuffer(ShaderUtils.FULL_QUAD);
    private final FloatBuffer texBuffer = ShaderUtils.toFloatBuffer(ShaderUtils.QUAD_TEX);

    private int program;
    private int aPosition;
    private int aTexCoord;
    private int uTexture;
    private int uSmooth;
    /**
     * Written from the UI thread by the seek bar, read on the GL thread each frame.
     */
    private volatile float smooth = 0.08f;

    public void initShader(Context context, int type) {
        int vertexRes;
        int fragmentRes;
        switch (type) {
            case 2: // 红幕
                vertexRes = R.raw.hongmu_v;
                fragmentRes = R.raw.hongmu;
                break;
            case 3: // 蓝幕
                vertexRes = R.raw.lanmu_v;
                fragmentRes = R.raw.lanmu;
                break;
            default: // 绿幕
                vertexRes = R.raw.lvmu;
                fragmentRes = R.raw.lv_mu_f;
                break;
        }
        program = ShaderUtils.createProgram(context, vertexRes, fragmentRes);
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        uTexture = GLES20.glGetUniformLocation(program, "uTexture");
        uSmooth = GLES20.glGetUniformLocation(program, "uSmooth");
    }

    /**
     * Replaces the program with the one for the given backdrop colour.
     */
    public void switchProgram(Context context, int type) {
        GLES20.glDeleteProgram(program);
        initShader(context, type);
    }

    public void setSmooth(float smooth) {
        this.smooth = smooth;
    }

    public void drawFrame(int texture) {
        GLES20.glUseProgram(program);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(uTexture, 0);
        GLES20.glUniform1f(uSmooth, smooth);

        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 0, texBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTexCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }
}
