package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Stand-in for Mobile Vision's Detector: it finds items in NV21 camera frames and hands each
 * frame's findings to its processor.
 */
public abstract class Detector<T> {
    private Processor<T> processor = null;

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }

    public abstract SparseArray<T> detect(byte[] nv21, int width, int height);

    public boolean isOperational() {
        // Always true here; Mobile Vision's detector reports false until its native library is
        // ready on the device.
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void receiveFrame(byte[] nv21, int width, int height) {
        if (processor != null) {
            processor.receiveDetections(new Detections<T>(detect(nv21, width, height)));
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }
}
