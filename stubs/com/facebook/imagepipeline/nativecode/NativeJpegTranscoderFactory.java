// A stand-in for Fresco's nativeimagetranscoder module, whose native library can't load under
// Robolectric: Fresco loads this class by name, and it hands the work to Fresco's own Java transcoder.
package com.facebook.imagepipeline.nativecode;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;
import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoder;

public class NativeJpegTranscoderFactory implements ImageTranscoderFactory {
    private final int maxBitmapSize;

    /**
     * Both booleans are ignored, unlike Fresco's factory, which uses them.
     */
    public NativeJpegTranscoderFactory(int maxBitmapSize, boolean useDownSamplingRatio, boolean ensureTranscoderLibraryLoaded) {
        this.maxBitmapSize = maxBitmapSize;
    }

    @Override
    public ImageTranscoder createImageTranscoder(ImageFormat imageFormat, boolean isResizingEnabled) {
        return new SimpleImageTranscoder(isResizingEnabled, maxBitmapSize);
    }
}
