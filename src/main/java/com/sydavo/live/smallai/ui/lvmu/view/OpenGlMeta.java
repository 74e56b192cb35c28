package com.sydavo.live.smallai.ui.lvmu.view;

/**
 * The camera layer of one room as RoomBuildActivity saves it in opengl_meta.db: the user's scale
 * and translation of the camera picture, the background image path ("local" for the bundled one),
 * the lens (0 back, 1 front) and the backdrop (lvmu: 1 green, 2 red, 3 blue, 0 real scene).
 * The scale starts at 1, so a fresh meta shows the camera picture at its own size.
 */
public class OpenGlMeta {
    private long dragViewId;
    private float savedScaleX = 1f;
    private float savedScaleY = 1f;
    private float savedTranslateX;
    private float savedTranslateY;
    private String imagePath;
    private int cameraIndex;
    private int lvmu;

    public long getDragViewId() {
        return dragViewId;
    }

    public void setDragViewId(long dragViewId) {
        this.dragViewId = dragViewId;
    }

    public float getSavedScaleX() {
        return savedScaleX;
    }

    public void setSavedScaleX(float savedScaleX) {
        this.savedScaleX = savedScaleX;
    }

    public float getSavedScaleY() {
        return savedScaleY;
    }

    public void setSavedScaleY(float savedScaleY) {
        this.savedScaleY = savedScaleY;
    }

    public float getSavedTranslateX() {
        return savedTranslateX;
    }

    public void setSavedTranslateX(float savedTranslateX) {
        this.savedTranslateX = savedTranslateX;
    }

    public float getSavedTranslateY() {
        return savedTranslateY;
    }

    public void setSavedTranslateY(float savedTranslateY) {
        this.savedTranslateY = savedTranslateY;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public int getLvmu() {
        return lvmu;
    }

    public void setLvmu(int lvmu) {
        this.lvmu = lvmu;
    }
}
