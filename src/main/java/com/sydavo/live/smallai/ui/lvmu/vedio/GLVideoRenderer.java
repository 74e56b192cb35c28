package com.sydavo.live.smallai.ui.lvmu.vedio;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.ui.lvmu.view.OpenGlMeta;
import com.sydavo.live.smallai.ui.lvmu.view.ShaderUtils;

import java.nio.FloatBuffer;

/**
 * Receives the camera preview in an external (OES) texture through its SurfaceTexture and draws
 * each frame, moved and scaled as the user placed it, into an offscreen texture of the preview
 * size (getTexture). Outside the camera picture that texture stays transparent, so the renderers
 * that draw it to the screen let the background show there. All GL work runs on the thread that
 * holds the EGL context; setScale and setTranslate may come from the UI thread.
 */
public class GLVideoRenderer {
    private static final String TAG = "GLVideoRenderer";

    private final FloatBuffer vertexBuffer = ShaderUtils.toFloatBuffer(ShaderUtils.FULL_QUAD);
    // Four components, so the SurfaceTexture's transform matrix can be applied to them.
    private final FloatBuffer texBuffer = ShaderUtils.toFloatBuffer(new float[]{
            0f, 0f, 0f, 1f,
            1f, 0f, 0f, 1f,
            0f, 1f, 0f, 1f,
            1f, 1f, 0f, 1f
    });

    private int program;
    private int aPosition;
    private int aTexCoord;
    private int uMvpMatrix;
    private int uStMatrix;
    private int uTexture;

    private int oesTextureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private int frameBuffer;
    private int frameTexture;
    private int width;
    private int height;

    private final float[] stMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    // 用户的缩放与平移（标准化设备坐标），随手势累加
    private volatile float scaleX = 1f;
    private volatile float scaleY = 1f;
    private volatile float translateX = 0f;
    private volatile float translateY = 0f;
    /**
     * Camera2 already shows the front lens mirrored; the screen is what goes out to the live room,
     * so the front lens is flipped back here and the audience sees it the right way round.
     */
    private volatile boolean isFrontCamera = false;

    public void initShader(Context context) {
        program = ShaderUtils.createProgram(context, R.raw.vedio, R.raw.vedio_f);
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        uMvpMatrix = GLES20.glGetUniformLocation(program, "uMvpMatrix");
        uStMatrix = GLES20.glGetUniformLocation(program, "uStMatrix");
        uTexture = GLES20.glGetUniformLocation(program, "uTexture");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        oesTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

        surfaceTexture = new SurfaceTexture(oesTextureId);
        surface = new Surface(surfaceTexture);
        Matrix.setIdentityM(stMatrix, 0);
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        surfaceTexture.setOnFrameAvailableListener(listener);
    }

    /**
     * The camera's target surface.
     */
    public Surface getSurface() {
        return surface;
    }

    /**
     * The offscreen texture holding the last frame drawn by drawFrame.
     */
    public int getTexture() {
        return frameTexture;
    }

    /**
     * Sets the portrait size of the picture: width and height are the camera output size swapped,
     * so the SurfaceTexture is asked for height x width buffers.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        resize();
    }

    /**
     * Applies the last size to the current SurfaceTexture and rebuilds the offscreen texture, e.g.
     * after the surface and the GL objects were recreated. The user's scale and translation are
     * kept.
     */
    public void resize() {
        surfaceTexture.setDefaultBufferSize(height, width);

        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        frameTexture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        frameBuffer = frameBuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "帧缓冲不完整: " + status);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Latches the newest camera frame and draws it into the offscreen texture. drawRate is the
     * share of the picture the camera fills before the user's own scale, so 0.68 leaves a border
     * of background around an unscaled camera picture.
     */
    public void drawFrame(float drawRate) {
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(stMatrix);

        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.translateM(mvpMatrix, 0, translateX, translateY, 0f);
        float mirror = isFrontCamera ? -1f : 1f;
        Matrix.scaleM(mvpMatrix, 0, drawRate * scaleX * mirror, drawRate * scaleY, 1f);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glUniform1i(uTexture, 0);
        GLES20.glUniformMatrix4fv(uMvpMatrix, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(uStMatrix, 1, false, stMatrix, 0);

        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        GLES20.glVertexAttribPointer(aTexCoord, 4, GLES20.GL_FLOAT, false, 0, texBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTexCoord);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Multiplies the current scale, so each pinch step builds on the last one.
     */
    public void setScale(float scaleX, float scaleY) {
        this.scaleX *= scaleX;
        this.scaleY *= scaleY;
    }

    /**
     * Adds to the current offset (normalized device coordinates, y up), so each scroll step
     * builds on the last one.
     */
    public void setTranslate(float translateX, float translateY) {
        this.translateX += translateX;
        this.translateY += translateY;
    }

    /**
     * The other lens is opening: toggles the front-lens flip.
     */
    public void switchCamera() {
        isFrontCamera = !isFrontCamera;
    }

    /**
     * The current scale, translation and lens (1 front, 0 back) in a new OpenGlMeta.
     */
    public OpenGlMeta saveTransformations() {
        OpenGlMeta meta = new OpenGlMeta();
        meta.setSavedScaleX(scaleX);
        meta.setSavedScaleY(scaleY);
        meta.setSavedTranslateX(translateX);
        meta.setSavedTranslateY(translateY);
        meta.setCameraIndex(isFrontCamera ? 1 : 0);
        return meta;
    }

    /**
     * Puts back the scale, translation and lens a saveTransformations (or the database) gave.
     */
    public void restoreTransformations(OpenGlMeta meta) {
        scaleX = meta.getSavedScaleX();
        scaleY = meta.getSavedScaleY();
        translateX = meta.getSavedTranslateX();
        translateY = meta.getSavedTranslateY();
        isFrontCamera = meta.getCameraIndex() == 1;
    }

    /**
     * Frees the GL objects and the camera surface; the transformations and size stay, so
     * initShader followed by resize() brings the same picture back.
     */
    public void release() {
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteTextures(2, new int[]{oesTextureId, frameTexture}, 0);
        GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
        program = 0;
        oesTextureId = 0;
        frameTexture = 0;
        frameBuffer = 0;
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }
}
