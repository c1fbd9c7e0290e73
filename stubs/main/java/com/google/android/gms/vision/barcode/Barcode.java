package com.google.android.gms.vision.barcode;

/**
 * Stand-in for Mobile Vision's Barcode: the format flag the code asks for and the decoded text.
 */
public class Barcode {
    public static final int QR_CODE = 256;

    public String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
