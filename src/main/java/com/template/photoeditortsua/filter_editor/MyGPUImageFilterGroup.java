package com.template.photoeditortsua.filter_editor;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * The adjust filters that are in use, applied one after another in list order, as one filter for
 * the GPUImageView.
 */
public class MyGPUImageFilterGroup extends GPUImageFilterGroup {

    public MyGPUImageFilterGroup(List<GPUImageFilter> filters) {
        super(filters);
    }
}
