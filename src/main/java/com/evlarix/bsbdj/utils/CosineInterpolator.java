/*
 * Eases animation progress along half a cosine wave, slow near both ends and fastest in the
 * middle.
 */
package com.evlarix.bsbdj.utils;

import android.view.animation.Interpolator;

public class CosineInterpolator implements Interpolator {
    private int cycles;
    public CosineInterpolator(int cycles) {
        this.cycles = cycles;
    }
    @Override
    public float getInterpolation(float t) {
        // For t of 0, 0.5 and 1 this yields cos(π)/2+0.5 = 0, cos(1.5π)/2+0.5 = 0.5 and
        // cos(2π)/2+0.5 = 1.
        return (float) (Math.cos((t + 1) * Math.PI) / 2.0) + 0.5f;
    }

}
