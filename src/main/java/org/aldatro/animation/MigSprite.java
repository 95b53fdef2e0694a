package org.aldatro.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;

import org.aldatro.util.BitmapDrawer;

/**
 * Sprite whose frames are assembled from parts stored in SpriteLoader's shared static tables,
 * indexed by animId and spriteId. Each frame entry names a frame id in frameParts. Each placed
 * part gives a part index, an x and y offset and a transform, and the part itself names an image
 * and a source rectangle. Drawing clips every part from its loaded image, and the bounds are the
 * union of the per-frame boxes. The loader's tables must already be loaded, and the sprite is
 * built by createMigSprite.
 */
public final class MigSprite extends Sprite {
    int spriteId;
    int animId;
    short[][] frameLayout;

    /**
     * -1 marks ids not yet set; createMigSprite fills both.
     */
    MigSprite() {
        spriteId = -1;
        animId = -1;
    }

    /**
     * The box is built from part offsets relative to the draw point and always contains 0,0,
     * because the extremes start at zero. Example: one part at (-10, 5) with width 20 and height
     * 30 gives left -10, top 0, right 10, bottom 35.
     */
    private Rect getFrameRect(int frameIndex) {
        Rect rect = new Rect();
        short minX = 0;
        int maxX = 0;
        short minY = 0;
        int maxY = 0;
        short[] currentFrame = SpriteLoader.frameTable[animId][spriteId][frameIndex];
        short[][] currentFrameParts = SpriteLoader.frameParts[animId][currentFrame[0]];
        for (int i = 0; i < currentFrameParts.length; i++) {
            short[] currentFramePart = currentFrameParts[i];

            short[] currentPart = SpriteLoader.partTable[animId][currentFramePart[0]];
            short partWidth;
            short partHeight;
            // transforms 4..7 swap the part's width and height
            switch (currentFramePart[3]) {
                case 4:
                case 5:
                case 6:
                case 7: {
                    partWidth = currentPart[4];
                    partHeight = currentPart[3];
                    break;
                }
                default: {
                    partWidth = currentPart[3];
                    partHeight = currentPart[4];
                }
            }
            if (currentFramePart[1] < minX) {
                minX = currentFramePart[1];
            }
            if (currentFramePart[1] + partWidth > maxX) {
                maxX = currentFramePart[1] + partWidth;
            }
            if (currentFramePart[2] < minY) {
                minY = currentFramePart[2];
            }
            if (currentFramePart[2] + partHeight > maxY) {
                maxY = currentFramePart[2] + partHeight;
            }
        }
        rect.left = minX;
        rect.top = minY;
        rect.right = maxX;
        rect.bottom = maxY;
        return rect;
    }

    @Override
    public final Rect getBounds() {
        if (destroyed) {
            throw new RuntimeException("J2Sprite.getFrameCount():this sprite already destroyed!");
        }
        // Each frame's box is merged into a region, and the region's bounds are the smallest
        // rectangle holding them all; a sprite with no frames gives an empty rectangle.
        Region region = new Region();
        for (int i = 0; i < frameCount; i++) {
            region.op(getFrameRect(i), Region.Op.UNION);
        }
        return region.getBounds();
    }

    /**
     * <p> 绘制MIG精灵指定下标的一帧画面，每一帧画面都由多个部件组成。
     *
     * @see  Sprite#drawFrame(Canvas, Paint, int, float, float) */
    @Override
    public final void drawFrame(Canvas canvas, Paint paint, int frameIndex, float x, float y) {
        if (frameIndex >= frameCount || frameIndex < 0) {
            throw new IllegalArgumentException("J2MigSprite.drawFrame():frameindex is illegal! frameIndex=" + frameIndex);
        }

        // get frame id from layout data.
        short[] currentFrame = SpriteLoader.frameTable[animId][spriteId][frameIndex];
        short currentFrameId = currentFrame[0];
        // get all parts of a frame from animation parts data.
        short[][] currentFrameParts = SpriteLoader.frameParts[animId][currentFrameId];
        for (int i = 0; i < currentFrameParts.length; i++) {
            short[] currentFramePart = currentFrameParts[i];

            short[] currentPart = SpriteLoader.partTable[animId][currentFramePart[0]];
            short imageId = currentPart[0];
            Bitmap image = SpriteLoader.images[imageId];
            // A missing or recycled image only skips that part and logs it, so the rest of the
            // frame still draws.
            if (image == null || image.isRecycled()) {
                Log.v("AldaTro", "sprite image already recycled!" + "image id = " + imageId + "," + "anim id = " + animId + "," + "sprite id =" + spriteId);
            } else {
                // The source rectangle comes from the part, the target is the draw point shifted
                // by the placed part's offset, and the placed part's transform is passed through.
                BitmapDrawer.drawClipped(image, canvas, paint, currentPart[1],
                        currentPart[2], currentPart[3], currentPart[4],
                        x + currentFramePart[1], y + currentFramePart[2],
                        20, currentFramePart[3]);
            }
        }
    }
}
