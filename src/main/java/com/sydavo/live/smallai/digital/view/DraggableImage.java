package com.sydavo.live.smallai.digital.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One layer of DraggableImageView(V2): the bitmap, its placement matrix (starts as identity, so a
 * new image sits at the top-left at its own size), the file it came from, whether it is the
 * digital human (1) or a plain image (0), and the index used to name its saved PNG.
 */
public class DraggableImage {
    private Bitmap bitmap;
    private Matrix matrix;
    private String filePath;
    private int digital;
    private String index;

    public DraggableImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.matrix = new Matrix();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDigital() {
        return digital;
    }

    public void setDigital(int digital) {
        this.digital = digital;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
