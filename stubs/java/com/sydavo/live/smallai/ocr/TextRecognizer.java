package com.sydavo.live.smallai.ocr;

/*
 * Stand-in for the on-device OCR engine (a text-recognition library with its model files) that
 * ScreenCaptureService reads each captured frame with. That engine can't be had here.
 * This class reads no pixels: recognize returns no lines for a real frame, unless a test or host
 * has set a source with setSource, which then gives the lines for each frame.
 */

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class TextRecognizer {

    private static volatile Function<Bitmap, List<String>> source;

    /**
     * Sets (or, with null, clears) what gives the lines of text for a frame.
     */
    public static void setSource(Function<Bitmap, List<String>> newSource) {
        source = newSource;
    }

    /**
     * The lines of text read from the frame, top to bottom; empty when nothing is read.
     */
    public List<String> recognize(Bitmap bitmap) {
        Function<Bitmap, List<String>> current = source;
        if (current == null) {
            return new ArrayList<>();
        }
        List<String> lines = current.apply(bitmap);
        return lines == null ? new ArrayList<>() : lines;
    }
}
