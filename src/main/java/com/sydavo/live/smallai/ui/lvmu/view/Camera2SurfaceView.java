/*
 * Composes a live camera preview over a background image with OpenGL ES inside a SurfaceView, and
 * lets touch gestures scale and pan the video. init must run first: it starts the GL thread, loads
 * the background bitmap, picks a camera and registers the surface callbacks. Every GL call and
 * every camera device and session callback then runs on that one handler thread. surfaceCreated
 * builds EGL and the shaders, and the first sized surface opens the camera. After that, each new
 * preview frame redraws the background and then the camera texture. glMeta carries the filter id,
 * the camera index, the image path and the saved transforms in and out of the view.
 */
package com.sydavo.live.smallai.ui.lvmu.view;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.PermissionChecker;

import com.sydavo.live.smallai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Camera2SurfaceView中，所有opengl操作都需要在opengl线程中操作
 */
public class Camera2SurfaceView extends SurfaceView {

    /**
     * EGL context bound to this view's surface on cameraThread; swap presents each composed frame.
     */
    private EGLUtils mEglUtils = new EGLUtils();
    /**
     * Supplies the Surface that the camera writes into, the texture that mRenderer or drawRenderer
     * samples, and the scale and translate state that the gestures change.
     */
    private com.sydavo.live.smallai.ui.lvmu.vedio.GLVideoRenderer videoRenderer = new com.sydavo.live.smallai.ui.lvmu.vedio.GLVideoRenderer();
    private GLRenderer mRenderer = new GLRenderer();
    /**
     * Built in init from the chosen background bitmap, so it stays null until init runs; its
     * shader is compiled later on the GL thread.
     */
    private GLImageRendererV2 imageRenderer = null;
    /**
     * Used instead of mRenderer whenever glMeta's lvmu is above zero; its program is chosen by
     * that id.
     */
    private GLDrawRenderer drawRenderer = new GLDrawRenderer();
    private float scaleFactor = 1f;
    /**
     * Pan offsets in fractions of the view size, accumulated and damped by onScroll.
     */
    private float translateX = 0f;
    private float translateY = 0f;
    /**
     * -1 means surfaceChanged has not run yet; together with lastScreenWidth it decides which
     * surface callback opens the camera.
     */
    private int screenWidth = -1;
    private int screenHeight;
    /**
     * Preview size with the sensor's width and height swapped, set once by the first
     * surfaceChanged.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * GL viewport for each frame; the first surfaceChanged sets it to the full surface, and
     * getRect hands out this same object.
     */
    private Rect rect = new Rect();
    /**
     * Set after changeBitmap has drawn, so the next camera frame uploads currentBitmap again
     * before composing.
     */
    private AtomicBoolean isChangeImage = new AtomicBoolean(false);
    /**
     * Tracks which way the lens behind mCameraId faces; flipCamera reads it to pick the opposite
     * lens.
     */
    private boolean isFrontCamera = false;
    private String mCameraId;
    private CameraManager mCameraManager;
    /**
     * Output sizes of the selected camera for SurfaceTexture targets, the candidates for
     * getPreferredPreviewSize.
     */
    private Size[] mSizes;
    /**
     * Handler on the separate "Camera2" thread that receives the repeating request's capture
     * callbacks.
     */
    private Handler mHandler;
    private CameraDevice mCameraDevice;
    private List<View> otherViews;

    /**
     * Flips to true after the first composed frame, so the saved transforms in glMeta are restored
     * exactly once.
     */
    private boolean isInit = false;

    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;

    private Bitmap currentBitmap;
    /**
     * Marker path meaning the bundled default background rather than a file on disk.
     */
    private String LocalImgDes = "local";
    /**
     * Persisted view state; init replaces it when given a non-null meta, and getGlMeta returns
     * this same object.
     */
    OpenGlMeta glMeta = new OpenGlMeta();
    /**
     * Lets only the first surfaceChanged compute the preview size; later calls only resize.
     */
    private AtomicBoolean isInitVedioSize = new AtomicBoolean(false);

    /**
     * Passed to videoRenderer.drawFrame on every camera frame.
     */
    private float drawRate = 0.68F;

    /**
     * File behind currentBitmap; null or LocalImgDes means the bundled resource is shown.
     */
    private String imagePath;

    /**
     * The single thread where all GL work and the camera device and session callbacks run;
     * cameraHandler posts to it.
     */
    private HandlerThread cameraThread;
    private Handler cameraHandler;

    // 保存 CameraCaptureSession 以便后续使用
    private CameraCaptureSession mCameraCaptureSession;

    public Camera2SurfaceView(Context context) {
        super(context);
    }

    /**
     * Returns the live viewport object, so a caller's edits change where the next frames are
     * drawn.
     */
    public Rect getRect() {
        return rect;
    }

    public Camera2SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swaps the bitmap reference on the caller's thread and posts the GL work, so init must have
     * run. The old bitmap is recycled on the GL thread, behind any frame task already queued that
     * may still upload it. The new image is drawn alone and presented at once, and the flag then
     * makes the next camera frame re-upload it before the video is composed again.
     */
    public void changeBitmap(Bitmap newBitmap, String imagePath) {
        final Bitmap oldBitmap = currentBitmap;
        currentBitmap = newBitmap;
        this.imagePath = imagePath;
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                }
                imageRenderer.updateImage(currentBitmap);
                imageRenderer.drawFrame();
                mEglUtils.swap();
                isChangeImage.set(true);
            }
        });
    }

    /**
     * The order matters: the thread must exist before the surface callbacks post to it,
     * imageRenderer needs the decoded bitmap, and initCamera2 fills mCameraId and mSizes before
     * any surface callback uses them.
     */
    public void init(OpenGlMeta meta) {
        if (meta != null) {
            glMeta = meta;
        }
        // 初始化相机线程
        cameraThread = new HandlerThread("Camera2Thread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());

        // 初始化手势监听
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new GestureListener());

        // A stored path other than LocalImgDes is used only if the file exists, and only then is
        // this.imagePath set; every other case falls back to the bundled R.drawable.bg.
        String imagePath = glMeta.getImagePath();
        if (imagePath != null && !imagePath.equals(LocalImgDes)) {
            File desImage = new File(imagePath);
            if (desImage.exists()) {
                this.imagePath = imagePath;
                // 加载背景图片
                currentBitmap = BitmapFactory.decodeFile(imagePath);
            } else {
                // 加载背景图片
                currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
            }
        } else {
            // 加载背景图片
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        }


        imageRenderer = new GLImageRendererV2(currentBitmap);

        // 初始化相机
        initCamera2();

        // These callbacks run on the UI thread, and each one posts its GL work so that the EGL
        // context is only ever used on cameraThread.
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                cameraHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The EGL context must be current before any of the GLES calls and shader
                        // setup that follow.
                        mEglUtils.initEGL(getHolder().getSurface());

                        // 启用混合效果，以便在 OpenGL 中处理透明像素
                        GLES20.glEnable(GLES20.GL_BLEND);
                        // Standard alpha blending: output = source × sourceAlpha + destination ×
                        // (1 − sourceAlpha), so transparent pixels of the camera pass show the
                        // background drawn before them.
                        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        mRenderer.initShader();
                        imageRenderer.initShader();
                        videoRenderer.initShader(getContext());
                        // Even with lvmu at zero or below, drawRenderer gets program 1, so a later
                        // switchColor finds it ready.
                        if (glMeta.getLvmu() > 0) {
                            drawRenderer.initShader(getContext(), glMeta.getLvmu());
                        } else {
                            drawRenderer.initShader(getContext(), 1);
                        }
                        // Each available frame posts its redraw, so composition runs on the GL
                        // thread in order with the other queued tasks.
                        videoRenderer.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                            @Override
                            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                                // 更新纹理
                                cameraHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A pending image change is uploaded even before a capture
                                        // session exists.
                                        if (isChangeImage.compareAndSet(true, false)) {
                                            imageRenderer.updateImage(currentBitmap);
                                        }
                                        // Frames are ignored until onConfigured stores the
                                        // session, and again after destroy or flipCamera clears
                                        // it.
                                        if (mCameraCaptureSession == null){
                                            return;
                                        }
                                        // 必须调用 updateTexture 以便更新预览
                                        videoRenderer.drawFrame(drawRate);
                                        // The clear comes after the video frame is latched, so
                                        // only the layers drawn below reach the presented buffer.
                                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                                        // 设置视口，绘制相机的画面
                                        GLES20.glViewport(rect.left, rect.top, rect.width(), rect.height());
                                        // The background is drawn first and the camera texture is
                                        // blended over it. A positive lvmu sends the video through
                                        // drawRenderer's selected program; otherwise mRenderer
                                        // draws it unchanged.
                                        if (glMeta.getLvmu() > 0) {
                                            imageRenderer.drawFrame();
                                            drawRenderer.drawFrame(videoRenderer.getTexture());
                                        } else {
                                            imageRenderer.drawFrame();
                                            mRenderer.drawFrame(videoRenderer.getTexture());
                                        }
                                        mEglUtils.swap();


                                        // Saved scale and translate are reapplied once, after the
                                        // first frame, when videoRenderer already has its size.
                                        if (!isInit) {
                                            isInit = !isInit;
                                            videoRenderer.restoreTransformations(glMeta);
                                        }
                                    }
                                });
                            }
                        });
                        // When the surface is re-created after a destroy, the width is already
                        // known, so the camera reopens here; on the very first creation
                        // surfaceChanged opens it instead.
                        if (screenWidth != -1) {
                            openCamera2();
                        }
                    }
                });
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                // The width and height are stored on the UI thread before posting, and
                // lastScreenWidth records whether this is the first size the view has received.
                int lastScreenWidth = screenWidth;
                screenWidth = width;
                screenHeight = height;
                cameraHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isInitVedioSize.compareAndSet(false, true)) {
                            // 设置期望的预览大小
                            Size previewSize = getPreferredPreviewSize(mSizes, screenWidth, screenHeight);
                            // Sensor sizes are landscape while the view is portrait, so a chosen
                            // 1920×1080 gives previewWidth 1080 and previewHeight 1920.
                            previewWidth = previewSize.getHeight();
                            previewHeight = previewSize.getWidth();
                            rect.left = 0;
                            rect.top = 0;
                            rect.right = screenWidth;
                            rect.bottom = screenHeight;
                            int saveWidth = screenWidth;
                            int saveHeight = screenHeight;
                            // 注意：在 Camera2 中，我们通过 GLVideoRenderer 设置尺寸
                            videoRenderer.resize(previewWidth, previewHeight);
                        } else {
                            // Later size changes keep the same preview size: the renderer resizes,
                            // and its current transforms are saved and reapplied so they survive
                            // the change.
                            videoRenderer.resize();
                            OpenGlMeta glMetaCache = videoRenderer.saveTransformations();
                            videoRenderer.restoreTransformations(glMetaCache);
                        }

                        // Only the first size opens the camera, so a resize does not open it a
                        // second time.
                        if (lastScreenWidth == -1) {
                            openCamera2();
                        }
                    }
                });
            }


            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // The session and its device are closed and the session is nulled first, so queued
                // frame tasks stop drawing. The renderers are released before EGL because freeing
                // their GL objects needs the context.
                cameraHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 清理资源
                        if (mCameraCaptureSession != null) {
                            mCameraCaptureSession.getDevice().close();
                            mCameraCaptureSession.close();
                            mCameraCaptureSession = null;
                        }
                        closeCamera();
                        GLES20.glDisable(GLES20.GL_BLEND);
                        videoRenderer.release();
                        drawRenderer.release();
                        imageRenderer.release();
                        mRenderer.release();
                        mEglUtils.release();
                    }
                });
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The clean-up that surfaceDestroyed posted still runs; then both threads of init end.
        if (cameraThread != null) {
            cameraThread.quitSafely();
            mHandler.getLooper().quitSafely();
        }
    }

    /**
     * Posted because switchProgram builds shaders and needs the GL context; storing resId in
     * glMeta makes the frame loop use drawRenderer when it is above zero.
     */
    public void switchColor(int resId) {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                glMeta.setLvmu(resId);
                drawRenderer.switchProgram(getContext(), resId);
            }
        });
    }

    /**
     * With lvmu at zero, the frame loop draws the video through mRenderer; drawRenderer's program
     * is kept for a later switchColor.
     */
    public void switchImage() {
        glMeta.setLvmu(0);
    }

    /**
     * glMeta's camera index 0 picks the first back-facing lens and 1 the first front-facing one;
     * any other index, or no matching lens, takes the first listed id. Only a front-facing match
     * sets isFrontCamera.
     */
    private void initCamera2() {
        // Capture result callbacks run on this separate thread, not on the GL thread.
        HandlerThread handlerThread = new HandlerThread("Camera2");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());

        mCameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);

        try {
            String[] camera2List = mCameraManager.getCameraIdList();
            int camera_index = glMeta.getCameraIndex();
            for (String id : camera2List) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);
                Integer i = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (camera_index == 0 && (i != null && i == CameraCharacteristics.LENS_FACING_BACK)) {
                    mCameraId = id;
                    break;
                }
                if (camera_index == 1 && (i != null && i == CameraCharacteristics.LENS_FACING_FRONT)) {
                    mCameraId = id;
                    isFrontCamera = true;
                    break;
                }
            }
            // 没有获取到，则取第一个
            if (mCameraId == null) {
                mCameraId = camera2List[0];
            }
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraId);
            Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map != null) {
                mSizes = map.getOutputSizes(SurfaceTexture.class);
            }
        } catch (CameraAccessException e) {
            Log.e("Camera2SurfaceView", "initCamera2 error", e);
            e.printStackTrace();
        }
    }

    /**
     * Without CAMERA permission this does nothing. stateCallback is delivered on cameraHandler, so
     * onOpened and everything it starts run on the GL thread.
     */
    private void openCamera2() {
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PermissionChecker.PERMISSION_GRANTED) {
            try {
                mCameraManager.openCamera(mCameraId, stateCallback, cameraHandler);
            } catch (CameraAccessException e) {
                Log.e("Camera2SurfaceView", "openCamera2 error", e);
                e.printStackTrace();
            }
        }
    }

    private void closeCamera() {
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
    }

    /**
     * onOpened stores the device and starts the preview at once; a disconnect closes and clears
     * the device.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            mCameraDevice = cameraDevice;
            takePreview();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
        }

        @Override
        public void onError(CameraDevice cameraDevice, int i) {
        }
    };

    /**
     * Needs a valid Surface from videoRenderer. The same Surface is both the request target and
     * the session's only output, as Camera2 requires every target to be a configured output. The
     * builder is prepared here and built in onConfigured.
     */
    private void takePreview() {
        try {
            if (!videoRenderer.getSurface().isValid()) {
                Log.e("Camera2SurfaceView", "Surface 无效");
                return;
            }
            final CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(videoRenderer.getSurface());

            // 设置自动对焦
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // 设置自动曝光
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            mCameraDevice.createCaptureSession(Collections.singletonList(videoRenderer.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    // The device can be closed by flipCamera, a disconnect or surfaceDestroyed
                    // before configuration finishes; in that case the session is not stored.
                    if (mCameraDevice == null) {
                        return;
                    }
                    // Written and read on the GL thread, where camera callbacks are delivered.
                    mCameraCaptureSession = cameraCaptureSession;
                    try {
                        CaptureRequest previewRequest = builder.build();
                        // The repeating request streams frames into videoRenderer's
                        // SurfaceTexture, which fires the frame listener; failures are only
                        // logged, on mHandler's thread.
                        mCameraCaptureSession.setRepeatingRequest(previewRequest, new CameraCaptureSession.CaptureCallback() {
                            @Override
                            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                                Log.e("Camera2SurfaceView", "捕获失败: " + failure.getReason());
                            }
                        }, mHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    Log.e("Camera2SurfaceView", "会话配置失败");
                }
            }, cameraHandler);
        } catch (CameraAccessException e) {
            Log.e("Camera2SurfaceView", "会话配置失败", e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the smallest-area size that is strictly larger than the surface in both dimensions,
     * comparing against swapped axes when the surface is portrait. For a 720×1280 surface from
     * 1920×1080, 1280×720 and 640×480, only 1920×1080 has a width above 1280 and a height above
     * 720, so it is chosen. With no such size, the first listed size is returned.
     */
    private Size getPreferredPreviewSize(Size[] mapSizes, int width, int height) {
        List<Size> collectorSizes = new ArrayList<>();
        for (Size option : mapSizes) {
            if (width > height) {
                if (option.getWidth() > width && option.getHeight() > height) {
                    collectorSizes.add(option);
                }
            } else {
                if (option.getHeight() > width && option.getWidth() > height) {
                    collectorSizes.add(option);
                }
            }
        }
        if (collectorSizes.size() > 0) {
            return Collections.min(collectorSizes, new Comparator<Size>() {
                @Override
                public int compare(Size size, Size size2) {
                    // Sizes are ordered by pixel area, and the sign turns the difference into a
                    // comparator result.
                    return Long.signum(size.getWidth() * size.getHeight() - size2.getWidth() * size2.getHeight());
                }
            });
        }
        return mapSizes[0];
    }

    /**
     * Converts a percentage to a fraction: 50 becomes 0.5.
     */
    public void setSmooth(float smooth) {
        drawRenderer.setSmooth(smooth / 100);
    }

    /**
     * Runs on the GL thread. The session and device are closed before the opposite lens is chosen,
     * and camera index 0 or 1 is recorded in glMeta. If no lens faces the other way, mCameraId and
     * isFrontCamera stay as they are and the same camera reopens. mSizes is refreshed for the new
     * camera, and the renderer's switchCamera runs before the camera opens.
     */
    public void flipCamera() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 关闭当前相机会话和设备
                    if (mCameraCaptureSession != null) {
                        mCameraCaptureSession.close();
                        mCameraCaptureSession = null;
                    }
                    if (mCameraDevice != null) {
                        mCameraDevice.close();
                        mCameraDevice = null;
                    }

                    // 切换前后关闭
                    String[] camera2List = mCameraManager.getCameraIdList();
                    for (String id : camera2List) {
                        CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);
                        Integer i = characteristics.get(CameraCharacteristics.LENS_FACING);
                        if (isFrontCamera && (i != null && i == CameraCharacteristics.LENS_FACING_BACK)) {
                            mCameraId = id;
                            isFrontCamera = false;
                            glMeta.setCameraIndex(0);
                            break;
                        }
                        if (!isFrontCamera && (i != null && i == CameraCharacteristics.LENS_FACING_FRONT)) {
                            mCameraId = id;
                            isFrontCamera = true;
                            glMeta.setCameraIndex(1);
                            break;
                        }
                    }
                    CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraId);
                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map != null) {
                        mSizes = map.getOutputSizes(SurfaceTexture.class);
                    }
                    videoRenderer.switchCamera();

                    openCamera2();
                } catch (CameraAccessException e) {
                    Log.e("Camera2SurfaceView", "切换摄像头失败", e);
                }
            }
        });
    }

    /**
     * Damps each event's factor, then multiplies it by the raw factor: 1.2 becomes 1.1 and then
     * 1.32, and 0.8 becomes 0.9 and then 0.72. The result is clamped to [0.5, 2]. Each event's
     * value is passed on directly rather than accumulated here.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            if (scaleFactor > 1) {
                scaleFactor = 1 + (scaleFactor - 1) * 0.5f; // 0.5 是一个平滑系数，用于平滑缩放过渡
            } else {
                scaleFactor = 1 - (1 - scaleFactor) * 0.5f; // 0.5 是一个平滑系数，用于平滑缩放过渡
            }
            scaleFactor = detector.getScaleFactor() * scaleFactor;
            scaleFactor = Math.max(0.5F, Math.min(scaleFactor, 2.0F));
            videoRenderer.setScale(scaleFactor, scaleFactor);
            return true;
        }
    }

    /**
     * distanceX and distanceY are the previous position minus the current one. Subtracting X and
     * adding Y make the video follow the finger in GL's upward y axis, normalised by the view
     * size. The total is then cut by 18% on every event: on a 1000-pixel-wide view, a distanceX of
     * −50 moves translateX from 0 to 0.05, then to 0.041.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            translateX -= distanceX / screenWidth;
            translateY += distanceY / screenHeight;
            translateX = translateX * (1.0F - 0.18F);
            translateY = translateY * (1.0F - 0.18F);
            Log.d("GestureListeneronScroll", "onScroll  distanceX: " + distanceX + "\t distanceY: " + distanceY);
            Log.d("GestureListeneronScroll", "onScroll last translateX: " + translateX + "\t translateY: " + translateY);
            videoRenderer.setTranslate(translateX, translateY);
            return true;
        }
    }

    /**
     * Both detectors see every event, and returning true keeps the rest of the gesture coming;
     * init must have created the detectors first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Copies the renderer's current scale and translate into glMeta and returns that same object,
     * which the caller then shares with the view.
     */
    public OpenGlMeta getGlMeta() {
        OpenGlMeta savedGlMeta = videoRenderer.saveTransformations();
        glMeta.setSavedScaleX(savedGlMeta.getSavedScaleX());
        glMeta.setSavedScaleY(savedGlMeta.getSavedScaleY());
        glMeta.setSavedTranslateX(savedGlMeta.getSavedTranslateX());
        glMeta.setSavedTranslateY(savedGlMeta.getSavedTranslateY());
        return glMeta;
    }

    /**
     * The target is <external files>/tmp_img/<roomId>_bg/image_bg.png. With no image path, or
     * LocalImgDes, glMeta's path is returned if set; otherwise LocalImgDes is stored and returned.
     * In an empty folder, currentBitmap is written as PNG. Otherwise the first file whose path
     * differs from imagePath is deleted and the PNG is written. If every file already matches
     * imagePath, nothing is written and the path is still returned. Any exception returns null.
     */
    public String saveBitmapsToPngFilesWithTransform(long roomId) {
        try {
            File directory = getContext().getExternalFilesDir(null);
            String dirPath = directory + "/tmp_img/" + roomId + "_bg/";
            File dir = new File(dirPath);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.e("DraggableImageViewV2", "failed to create file storage directory.");
                }
            }
            String imagePathUrl = directory + "/tmp_img/" + roomId + "_bg/image_bg.png";
            String imagePath = this.imagePath;
            if (imagePath == null || imagePath.equals(LocalImgDes)) {
                if (glMeta.getImagePath() != null) {
                    return this.glMeta.getImagePath();
                }
                glMeta.setImagePath(LocalImgDes);
                return LocalImgDes;
            } else {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    boolean b = false;
                    for (File file : files) {
                        String currentUrl = file.getAbsolutePath();
                        if (!this.imagePath.equals(currentUrl)) {
                            file.delete();
                            File newPngFile = new File(imagePathUrl);
                            FileOutputStream fos = new FileOutputStream(newPngFile);
                            try {
                                currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            b = true;
                            glMeta.setImagePath(newPngFile.getAbsolutePath());
                            break;
                        }
                    }
                    if (b) {
                        return imagePathUrl;
                    } else {
                        return imagePathUrl;
                    }
                } else {
                    File newPngFile = new File(imagePathUrl);
                    FileOutputStream fos = new FileOutputStream(newPngFile);
                    try {
                        currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    glMeta.setImagePath(newPngFile.getAbsolutePath());
                    return imagePathUrl;
                }
            }
        } catch (Exception e) {
            Log.e("DraggableImageViewV2", "failed to create file storage directory.", e);
            return null;
        }
    }
}
