/*
 * Base sprite: a grid of equally sized frames cut from one image, each frame with its own duration
 * in milliseconds, drawn centred on the given point. Instances come from the package's loaders.
 * destroy() hands the sprite to SpriteLoader.release, after which getFrameDuration throws.
 */
package org.aldatro.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.aldatro.util.BitmapDrawer;

/**
 * <p> 精灵，精灵是用来绘制动画的，它由一帧帧的静态图片组成，这些图片即是绘制动
 * 画基本元素。不同动画可能共用同一帧图片，由于图片加载到内存中相对比较耗内存，因此引
 * 擎只在内存中保留一份图片，然后绘制的时候进行裁减即可。
 *
 * @see  BitmapDrawer */
public class Sprite {
    Bitmap image;
    int[] frameDurations;
    int frameCount;
    int totalDuration;
    int frameWidth;
    int frameHeight;
    /**
     * When set, release hands the image back to the engine's imageLoader.
     */
    boolean cached;
    boolean destroyed;

    Sprite() {
    }

    /**
     * <p> 返回精灵每一帧的持续时间，在播放的时候，程序会根据处理器性能来决定是否跳帧。 */
    public final int getFrameDuration(int frameIndex) {
        if (destroyed) {
            throw new RuntimeException("J2Sprite.getFrameDuration():this sprite already destroyed!");
        }
        return frameDurations[frameIndex];
    }

    /**
     * <p> 返回精灵的边框大小。 */
    public Rect getBounds() {
        Rect rect = new Rect();
        rect.top = 0;
        rect.left = 0;
        rect.right = frameWidth;
        rect.bottom = frameHeight;
        return rect;
    }

    /**
     * <p> 在给定的坐标绘制精灵中指定下标的帧图形。 */
    public void drawFrame(Canvas canvas, Paint paint, int frameIndex, float x, float y) {
        if (frameIndex >= frameCount || frameIndex < 0) {
            throw new IllegalArgumentException("J2Sprite.drawFrame():frameindex is illegal! frameIndex=" + frameIndex);
        }
        // Frames run row by row, and the column count is image width divided by frameWidth.
        // Example: a 256-wide image with 64-wide frames has 4 columns, so frame 6 is row 1, column
        // 2, cut from x 128 and y frameHeight.
        int frameRow = frameIndex / (image.getWidth() / frameWidth);
        int imageY = frameHeight * frameRow;
        int frameCol = frameIndex % (image.getWidth() / frameWidth);
        int imageX = frameWidth * frameCol;
        // The target is shifted by half a frame so that x, y is the frame's centre; the halves use
        // integer division.
        BitmapDrawer.drawClipped(image, canvas, paint, imageX, imageY,
                frameWidth, frameHeight, x - frameWidth / 2, y - frameHeight / 2,
                0, 20);
    }

    /**
     * <p> 释放精灵资源。 */
    public final void destroy() {
        if (destroyed) {
            throw new RuntimeException("J2Sprite.destroy():this sprite already destroyed!");
        }
        SpriteLoader.release(this);
    }
}
