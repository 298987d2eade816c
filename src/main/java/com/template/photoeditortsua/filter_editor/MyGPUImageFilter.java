/*
 * Pairs one GPUImage filter with slider state and turns a slider position into that filter's
 * parameter. changeValue records the position and tests the filter's runtime type in an if-else
 * chain, where the first matching branch wins. The matching branch maps the 0–100 position through
 * getValueInRange into a range chosen for that filter, applies it to the filter, and stores the
 * result in currentValue. The constructor does not call changeValue, so the filter keeps the
 * parameters it was built with until the first changeValue call.
 */
package com.template.photoeditortsua.filter_editor;

import android.util.Log;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;

public class MyGPUImageFilter {
    /**
     * Last slider position passed to changeValue. It starts at the default and is updated even
     * when no branch recognises the filter.
     */
    private int seekBarValue = 0;
    private GPUImageFilter mGPUImageFilter;
    private int defaultSeekBarValue;
    /**
     * Stays -1 until changeValue reaches a branch for this filter type, then holds the last mapped
     * parameter sent to the filter.
     */
    private float currentValue = -1;
    public MyGPUImageFilter(GPUImageFilter gpuImageFilter, int defaultSeekBarValue) {
        this.mGPUImageFilter = gpuImageFilter;
        this.defaultSeekBarValue = defaultSeekBarValue;
        this.seekBarValue = defaultSeekBarValue;
    }

    public GPUImageFilter getGPUImageFilter() {
        return mGPUImageFilter;
    }
    /**
     * Expects 0–100. getValueInRange does not clamp, so a value outside that range extrapolates:
     * hue at 120 gives 432.
     */
    public void changeValue(int newValue) {
        this.seekBarValue = newValue;
        if(mGPUImageFilter instanceof GPUImagePixelationFilter) {
            // Pixelation
            float value = getValueInRange(newValue, 0, 100, 0.1f, 20f);
            ((GPUImagePixelationFilter) mGPUImageFilter).setPixel(value);
            currentValue = value;
        } else if(mGPUImageFilter instanceof GPUImageHueFilter) {
            // Hue
            float value = getValueInRange(newValue, 0, 100, 0f, 360f);
            ((GPUImageHueFilter) mGPUImageFilter).setHue(value);
            currentValue = value;
        } else if(mGPUImageFilter instanceof GPUImageBrightnessFilter) {
            // Brightness
            float value = getValueInRange(newValue, 0, 100, -0.5f, 0.5f);
            ((GPUImageBrightnessFilter) mGPUImageFilter).setBrightness(value);
            currentValue = value;
        } else if(mGPUImageFilter instanceof GPUImageGammaFilterCustom) {
            // Gamma
            if(((GPUImageGammaFilterCustom) mGPUImageFilter).getType() == 1) {
                // Type 1 reverses the slider so that 0 gives gamma 1.0 and 100 gives 0.2. Slider
                // 25 becomes 75, which gives 0.2 + 0.75 × 0.8 = 0.8.
                newValue = 100 - newValue;
                float value = getValueInRange(newValue, 0, 100, 0.2f, 1f);
                ((GPUImageGammaFilterCustom) mGPUImageFilter).setGamma(value);
                currentValue = value;
            } else {
                // Any other type maps upward, so slider 50 gives gamma 2.0.
                float value = getValueInRange(newValue, 0, 100, 1.0f, 3.0f);
                ((GPUImageGammaFilterCustom) mGPUImageFilter).setGamma(value);
                currentValue = value;
            }
        } else if(mGPUImageFilter instanceof GPUImageSharpenFilter) {
            // Sharpen
            currentValue = getValueInRange(newValue, 0, 100, 0.0f, 2.0f);
            Log.e("Value", "Sharpen: " + currentValue);
            ((GPUImageSharpenFilter) mGPUImageFilter).setSharpness(currentValue);
        } else if(mGPUImageFilter instanceof GPUImagePosterizeFilter) {
            // Posterize
            currentValue = getValueInRange(newValue, 0, 100, 50, 1);
            Log.e("Value", "Posterize: " + currentValue);
            ((GPUImagePosterizeFilter) mGPUImageFilter).setColorLevels((int)currentValue);
        } else if(mGPUImageFilter instanceof GPUImageSaturationFilter) {
            // Saturation
            float value = getValueInRange(newValue, 0, 100, 0f, 2f);
            ((GPUImageSaturationFilter) mGPUImageFilter).setSaturation(value);
            currentValue = value;
        } else if(mGPUImageFilter instanceof GPUImageExposureFilter) {
            // Exposure
            float value = getValueInRange(newValue, 0, 100, -2f, 2f);
            ((GPUImageExposureFilter) mGPUImageFilter).setExposure(value);
            currentValue = value;
        } else if(mGPUImageFilter instanceof GPUImageWhiteBalanceFilter) {
            // WhiteBalance
            if(newValue < 49) {
                currentValue = getValueInRange(newValue, 0, 50, 4000.0f, 5000.0f);
            } else if(newValue > 51) {
                currentValue = getValueInRange(newValue, 50, 100, 5000.0f, 12000.0f);
            } else {
                currentValue = 5000.0f;
            }
            ((GPUImageWhiteBalanceFilter) mGPUImageFilter).setTemperature(currentValue);
            Log.e("Value", "WhiteBalance: " + currentValue);
        } else if(mGPUImageFilter instanceof GPUImageVignetteFilter) {
            // Vignette
            currentValue = getValueInRange(100 - newValue, 0, 100, 0, 0.75f);
            Log.e("Value", "Vignette: " + currentValue);
            ((GPUImageVignetteFilter) mGPUImageFilter).setVignetteStart(currentValue);
            ((GPUImageVignetteFilter) mGPUImageFilter).setVignetteEnd(0.75f);
        } else if(mGPUImageFilter instanceof GPUImageGaussianBlurFilter) {
            // Gaussian blur
            currentValue = getValueInRange(newValue, 0, 100, 0.0f, 5.0f);
            Log.e("Value", "GPUImageGaussianBlurFilter: " + currentValue);
            ((GPUImageGaussianBlurFilter) mGPUImageFilter).setBlurSize(currentValue);
        } else if(mGPUImageFilter instanceof GPUImageBoxBlurFilter) {
            // Box blur
            currentValue = getValueInRange(newValue, 0, 100, 1.0f, 5.0f);
            Log.e("Value", "GPUImageBoxBlurFilter: " + currentValue);
            ((GPUImageBoxBlurFilter) mGPUImageFilter).setBlurSize(currentValue);
        } else if(mGPUImageFilter instanceof GPUImageBilateralBlurFilter) {
            // Bilateral blur
            currentValue = getValueInRange(newValue, 0, 100, 8.0f, 20f);
            Log.e("Value", "GPUImageBilateralBlurFilter: " + currentValue);
            ((GPUImageBilateralBlurFilter) mGPUImageFilter).setDistanceNormalizationFactor(currentValue);
        } else if(mGPUImageFilter instanceof GPUImageZoomBlurFilter) {
            // Zoom blur
            currentValue = getValueInRange(newValue, 0, 100, 1.0f, 5.0f);
            Log.e("Value", "GPUImageZoomBlurFilter: " + currentValue);
            ((GPUImageZoomBlurFilter) mGPUImageFilter).setBlurSize(currentValue);
        } else if(mGPUImageFilter instanceof GPUImageContrastFilter) {
            // Contrast
            float value = getValueInRange(newValue, 0, 100, 0.5f, 1.5f);
            ((GPUImageContrastFilter) mGPUImageFilter).setContrast(value);
            currentValue = value;
        } else if(mGPUImageFilter instanceof GPUImageOpacityFilter) {
            // Opacity
            float value = getValueInRange(newValue, 0, 100, 0f, 1f);
            ((GPUImageOpacityFilter) mGPUImageFilter).setOpacity(value);
            currentValue = value;
        } else if(mGPUImageFilter instanceof GPUImageSwirlFilter) {
            // Swirl
            float value = getValueInRange(newValue, 0, 100, -1f , 1f);
            ((GPUImageSwirlFilter) mGPUImageFilter).setAngle(value);
            currentValue = value;
        } else if(mGPUImageFilter instanceof GPUImageBulgeDistortionFilter) {
            // BulgeDistortion
            float value = getValueInRange(newValue, 0, 100, 0f, 0.75f);
            ((GPUImageBulgeDistortionFilter) mGPUImageFilter).setRadius(value);
            ((GPUImageBulgeDistortionFilter) mGPUImageFilter).setScale(value);
            currentValue = value;
            Log.e("Value", "GPUImageBulgeDistortionFilter: " + currentValue);
        }

        // This is a separate if outside the chain, so it is tested after the chain whatever
        // matched there. Slider 50 gives line size 2.5.
        if(mGPUImageFilter instanceof GPUImageNonMaximumSuppressionFilter) {
            // GPUImageNonMaximumSuppressionFilter
            float value = getValueInRange(newValue, 0, 100, 0f, 5f);
            ((GPUImageNonMaximumSuppressionFilter) mGPUImageFilter).setLineSize(value);
            currentValue = value;
            Log.e("Value", "GPUImageNonMaximumSuppressionFilter: " + currentValue);
        }
    }
    public int getSeekBarValue() {
        return seekBarValue;
    }

    public int getDefaultSeekBarValue() {
        return defaultSeekBarValue;
    }

    // Maps value linearly from [min, max] onto [newMin, newMax]
    public float getValueInRange(float value, float min, float max, float newMin, float newMax) {
        // Linear interpolation with no clamping. When newMin exceeds newMax the result falls as
        // the value rises. Every call here passes min below max, so the divisor is never zero:
        // value 25 on 0–100 onto 0–360 gives 25 × 360 / 100 + 0 = 90.
        return ((value - min) * (newMax - newMin)) / (max - min) + newMin;
    }
}
