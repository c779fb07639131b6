// A stand-in for Fresco's animated-gif module, whose GIF decoder is native code that can't load under
// Robolectric: Fresco loads this class by name as its GIF decoder. It hands the decoding to Glide's
// pure-Java StandardGifDecoder, which gives each frame whole and already composed, so each frame is
// reported at offset 0 with the image's full size.
package com.facebook.animated.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.animated.factory.AnimatedImageDecoder;
import com.facebook.imagepipeline.common.ImageDecodeOptions;

import java.nio.ByteBuffer;

public class GifImage implements AnimatedImage, AnimatedImageDecoder {
    private Bitmap[] frames;
    private int[] durations;
    private int width;
    private int height;
    private int loopCount;
    private int sizeInBytes;
    private Bitmap.Config bitmapConfig;

    /** Fresco makes the decoder with this constructor; decodeFromByteBuffer makes the images. */
    public GifImage() {
    }

    @Override
    public AnimatedImage decodeFromNativeMemory(long nativePtr, int sizeInBytes, ImageDecodeOptions options) {
        // This always throws, unlike Fresco's GifImage, which decodes GIFs held in native memory.
        throw new UnsupportedOperationException("GIFs in native memory need Fresco's native decoder");
    }

    @Override
    public AnimatedImage decodeFromByteBuffer(ByteBuffer byteBuffer, ImageDecodeOptions options) {
        // The GIF starts at index 0; the pooled buffer may run on past its trailer, where the decoder stops.
        ByteBuffer gif = byteBuffer.duplicate();
        byte[] data = new byte[gif.capacity()];
        gif.clear();
        gif.get(data);
        StandardGifDecoder decoder = new StandardGifDecoder(new FrameBitmaps());
        decoder.read(data);
        GifImage image = new GifImage();
        image.width = decoder.getWidth();
        image.height = decoder.getHeight();
        image.loopCount = decoder.getTotalIterationCount();
        image.sizeInBytes = data.length;
        image.bitmapConfig = options.animatedBitmapConfig;
        image.frames = new Bitmap[decoder.getFrameCount()];
        image.durations = new int[image.frames.length];
        for (int i = 0; i < image.frames.length; i++) {
            decoder.advance();
            image.durations[i] = decoder.getNextDelay();
            image.frames[i] = decoder.getNextFrame();
        }
        decoder.clear();
        return image;
    }

    /** The frames are plain Java bitmaps, which the collector frees. */
    @Override
    public void dispose() {
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFrameCount() {
        return frames.length;
    }

    @Override
    public int getDuration() {
        int duration = 0;
        for (int frameDuration : durations) duration += frameDuration;
        return duration;
    }

    @Override
    public int[] getFrameDurations() {
        return durations.clone();
    }

    @Override
    public int getLoopCount() {
        return loopCount;
    }

    @Override
    public AnimatedImageFrame getFrame(int frameNumber) {
        return new GifFrame(frames[frameNumber], durations[frameNumber]);
    }

    @Override
    public boolean doesRenderSupportScaling() {
        return false;
    }

    @Override
    public int getSizeInBytes() {
        return sizeInBytes;
    }

    @Override
    public AnimatedDrawableFrameInfo getFrameInfo(int frameNumber) {
        // Every frame is a full-size rectangle at 0,0, unlike Fresco's GifImage, which reports
        // each frame's own rectangle, blend and disposal.
        return new AnimatedDrawableFrameInfo(frameNumber, 0, 0, width, height,
                AnimatedDrawableFrameInfo.BlendOperation.NO_BLEND, AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_DO_NOT);
    }

    @Override
    public Bitmap.Config getAnimatedBitmapConfig() {
        return bitmapConfig;
    }

    /** One composed frame, drawn whole into the bitmap Fresco hands in. */
    private static class GifFrame implements AnimatedImageFrame {
        private final Bitmap bitmap;
        private final int durationMs;

        GifFrame(Bitmap bitmap, int durationMs) {
            this.bitmap = bitmap;
            this.durationMs = durationMs;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void renderFrame(int width, int height, Bitmap target) {
            new Canvas(target).drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
        }

        @Override
        public int getDurationMs() {
            return durationMs;
        }

        @Override
        public int getWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getHeight() {
            return bitmap.getHeight();
        }

        @Override
        public int getXOffset() {
            return 0;
        }

        @Override
        public int getYOffset() {
            return 0;
        }
    }

    /** Plain allocations for the decoder: nothing is pooled, so each frame it gives stays its own. */
    private static class FrameBitmaps implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
