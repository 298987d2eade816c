/*
 * Gamma filter that carries an extra integer type, which MyGPUImageFilter checks to choose the
 * gamma range its slider maps onto.
 */
package com.template.photoeditortsua.filter_editor;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;

public class GPUImageGammaFilterCustom extends GPUImageGammaFilter {
    private int type;

    public GPUImageGammaFilterCustom(float gamma, int type) {
        super(gamma);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
