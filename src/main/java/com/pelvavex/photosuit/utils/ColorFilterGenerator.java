package com.pelvavex.photosuit.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the editor's adjustment seek bar. Each one is a ColorMatrix, so it tints the
 * image view live and can be drawn into the bitmap later. All take -100..100 with 0 as no change,
 * except temperature, which takes the raw 0..510 progress with 255 as no change.
 */
public class ColorFilterGenerator {

    // Brightness: adds the value to every colour channel.
    public static ColorMatrixColorFilter adjustBrightness(int value) {
        return scale(1, 1, 1, value);
    }

    // Contrast: scales every channel around mid-grey, from flat grey at -100 to double at 100.
    public static ColorMatrixColorFilter adjustContrast(float value) {
        float s = (value + 100) / 100f;
        return scale(s, s, s, 128 * (1 - s));
    }

    // Saturation: grey at -100, twice as saturated at 100.
    public static ColorMatrixColorFilter adjustSaturation(int value) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation((value + 100) / 100f);
        return new ColorMatrixColorFilter(m);
    }

    // Exposure: one stop darker at -100, one stop brighter at 100.
    public static ColorMatrixColorFilter adjustExposure(float value) {
        float s = (float) Math.pow(2, value / 100);
        return scale(s, s, s, 0);
    }

    // Hue: turns the colours around the grey axis, -180..180 degrees, so greys stay grey.
    public static ColorMatrixColorFilter adjustHue(float value) {
        double r = Math.toRadians(value * 1.8);
        float c = (float) Math.cos(r), s = (float) (Math.sin(r) / Math.sqrt(3)), t = (1 - c) / 3;
        return new ColorMatrixColorFilter(new float[]{c + t, t - s, t + s, 0, 0, t + s, c + t, t - s, 0, 0,
                t - s, t + s, c + t, 0, 0, 0, 0, 0, 1, 0});
    }

    // Temperature: above 255 more red and less blue (warmer), below it the other way (cooler).
    public static ColorMatrixColorFilter adjustTemperature(int value) {
        float v = (value - 255) * 0.3f / 255;
        return scale(1 + v, 1, 1 - v, 0);
    }

    private static ColorMatrixColorFilter scale(float r, float g, float b, float offset) {
        return new ColorMatrixColorFilter(new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset,
                0, 0, b, 0, offset, 0, 0, 0, 1, 0});
    }
}
