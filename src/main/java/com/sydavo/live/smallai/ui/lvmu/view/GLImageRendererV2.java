/*
 * Holds one bitmap and its size, uploads it to a GL texture, and draws it through a shader that
 * scales and offsets the texture coordinates. drawFrame reads the current viewport each time, so
 * the crop follows whatever viewport the caller set before drawing. The stored bitmap outlives
 * release, so initShader can build the texture again after the GL objects are gone.
 */
package com.sydavo.live.smallai.ui.lvmu.view;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

/**
 * Draws the background image over the whole viewport, cropped around its centre so it keeps its
 * aspect ratio. The bitmap is uploaded to a texture in initShader and again on each updateImage;
 * both must run on the GL thread to take effect.
 */
public class GLImageRendererV2 {
    /**
     * Each corner's texture coordinate is shrunk by uTexScale and shifted by uTexOffset, so the
     * quad shows only a centred window of the image.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform vec2 uTexScale;\n" +
            "uniform vec2 uTexOffset;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord * uTexScale + uTexOffset;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    /**
     * The positions are paired vertex by vertex with texBuffer below in a four-vertex triangle
     * strip.
     */
    private final FloatBuffer vertexBuffer = ShaderUtils.toFloatBuffer(ShaderUtils.FULL_QUAD);
    // The bitmap's first row is uploaded as t = 0, so t runs top to bottom: the quad's bottom
    // corners take t = 1.
    private final FloatBuffer texBuffer = ShaderUtils.toFloatBuffer(new float[]{
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
    });

    /**
     * Kept so that initShader can upload the image again after release.
     */
    private Bitmap bitmap;
    private int imageWidth;
    private int imageHeight;
    private int program;
    private int textureId;
    private int aPosition;
    private int aTexCoord;
    private int uTexture;
    private int uTexScale;
    private int uTexOffset;
    /**
     * Reused on every frame to avoid allocating inside drawFrame.
     */
    private final int[] viewport = new int[4];

    /**
     * The bitmap must be non-null, because its size is read here.
     */
    public GLImageRendererV2(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();
    }

    /**
     * Needs a current GL context on the calling thread; the uniform and attribute locations are
     * cached for drawFrame.
     */
    public void initShader() {
        program = ShaderUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        uTexture = GLES20.glGetUniformLocation(program, "uTexture");
        uTexScale = GLES20.glGetUniformLocation(program, "uTexScale");
        uTexOffset = GLES20.glGetUniformLocation(program, "uTexOffset");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Takes the new image and, once the texture exists, uploads it into the same texture.
     */
    public void updateImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();
        // A zero textureId means initShader has not run yet or release has run; the new size is
        // still stored, and initShader uploads the stored bitmap later.
        if (textureId != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    public void drawFrame() {
        // 按当前视口做居中裁剪：图片比视口宽时裁掉左右，比视口高时裁掉上下
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        // For example, a 1080x1920 viewport has an aspect of 0.5625, and a 1920x1080 image has an
        // aspect of about 1.778.
        float viewAspect = (float) viewport[2] / viewport[3];
        float imageAspect = (float) imageWidth / imageHeight;
        float scaleS = 1f;
        float scaleT = 1f;
        // In that example the image is wider, so scaleS is 0.5625 / 1.778, about 0.316, and only
        // the middle 31.6% of its width is shown.
        if (imageAspect > viewAspect) {
            scaleS = viewAspect / imageAspect;
        } else {
            // A taller image, such as 1080x2400 with an aspect of 0.45, gives scaleT = 0.45 /
            // 0.5625 = 0.8. Equal aspects land here with scaleT = 1, so nothing is cropped.
            scaleT = imageAspect / viewAspect;
        }

        GLES20.glUseProgram(program);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uTexture, 0);
        GLES20.glUniform2f(uTexScale, scaleS, scaleT);
        // Half of the unused range goes on each side, so the window is centred: a scaleS of 0.316
        // gives an S offset of about 0.342.
        GLES20.glUniform2f(uTexOffset, (1f - scaleS) / 2f, (1f - scaleT) / 2f);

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
     * Frees the GL objects; the bitmap stays with its owner, so initShader can upload it again.
     */
    public void release() {
        // GL ignores name 0 in both deletes, so calling release again or before initShader does
        // nothing.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        GLES20.glDeleteProgram(program);
        textureId = 0;
        program = 0;
    }
}
