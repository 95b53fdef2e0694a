/*
 * Holds the shared animation tables for MigSprite in static fields and manages the images they
 * draw from. loadData must run first. It reads a packed data file into the image offset table, the
 * per-animation part, frame-part and frame tables, and each animation's image id list, and it
 * remembers the separate image file. createMigSprite then builds a sprite from those tables and
 * loads every image its animation uses, counting references per image. release drops those
 * references and recycles an image when its count reaches zero. setUnitSize scales frame times
 * only for sprites created after it.
 */
package org.aldatro.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.aldatro.engine.GameEngine;

/**
 * <p> 精灵加载类，从打包的数据文件中读取精灵数据，并按需加载精灵图片。 */
public final class SpriteLoader {
    /**
     * Decoded images by id; null until first use and again after recycling.
     */
    static Bitmap[] images;
    static short[][][][] frameTable;
    static short[][][][] frameParts;
    static short[][][] partTable;
    /**
     * Byte offsets of each image inside the image file, with one more entry than there are images.
     */
    private static int[] imageOffsets;
    /**
     * Number of loaded uses per image; each occurrence of an id in an animation's list counts
     * once.
     */
    private static int[] refCounts;
    private static int count;
    private static int[] offsets;
    /**
     * Image id of every part of each animation, in part order with duplicates kept;
     * createMigSprite and release walk the same list, so the counts balance.
     */
    private static short[][] animImages;
    /**
     * Path of the image file, not of the data file.
     */
    private static String dataPath;
    /**
     * Milliseconds per duration unit in the frame table; 33 unless setUnitSize changes it.
     */
    private static int unitSize;
    private static final short[] flipTable;

    private SpriteLoader() {
    }

    /**
     * Returns the cached image and adds a reference, or decodes the image from the file and sets
     * its count to 1. Ids outside the table give null without counting.
     */
    private static Bitmap loadImage(int imageId, String dataPath) {
        if (imageId < 0 || imageId >= images.length) {
            return null;
        }
        if (images[imageId] != null) {
            refCounts[imageId]++;
            return images[imageId];
        }
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(GameEngine.acquire().openAsset(dataPath));
            // Image bytes are taken from the sprite file between consecutive offsets; the table
            // has one more entry than images so the last image has an end.
            // A single skip or read call may take less than asked on some streams, so both are
            // read in full.
            dis.readFully(new byte[imageOffsets[imageId]]);
            int len = imageOffsets[imageId + 1] - imageOffsets[imageId];
            byte[] dataArray = new byte[len];
            dis.readFully(dataArray);
            // decodeByteArray returns null for undecodable bytes, leaving the slot empty, so a
            // later call tries again.
            images[imageId] = BitmapFactory.decodeByteArray(dataArray, 0, dataArray.length);
            refCounts[imageId] = 1;
            Log.v("AldaTro", "load sprite image!" + "id = " + imageId + ".");
        } catch (IOException e) {
            // On a read error the image stays unloaded, and drawFrame then skips its parts.
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // a newly loaded image is only cached, not returned
        return null;
    }

    /**
     * <p> 创建一个MIG精灵。
     *
     * @param animId 动画编号
     * @param spriteId 精灵编号 */
    public static MigSprite createMigSprite(int animId, int spriteId) {
        MigSprite sprite = new MigSprite();
        sprite.animId = animId;
        sprite.spriteId = spriteId;
        sprite.frameCount = frameTable[animId][spriteId].length;
        sprite.frameDurations = new int[sprite.frameCount];
        for (int i = 0; i < sprite.frameCount; i++) {
            // Duration is units times unitSize: 3 units with the default 33 give 99 ms;
            // totalDuration sums them.
            sprite.frameDurations[i] = frameTable[animId][spriteId][i][1] * unitSize;
            sprite.totalDuration += sprite.frameDurations[i];
        }
        // The table row itself is shared through the array reference, not copied.
        sprite.frameLayout = frameTable[animId][spriteId];
        // Loads, or adds a reference to, every image the whole animation uses, not only those in
        // this sprite's frames.
        for (int i = 0; i < animImages[animId].length; i++) {
            loadImage(animImages[animId][i], dataPath);
        }
        Log.v("AldaTro", "load mig sprite id = " + spriteId);
        return sprite;
    }

    /**
     * <p> 设置数据单位时间。通常动画的参考时间都是外部工具算出来的（例如：动画编辑
     * 器），设置这些精灵后，我们需要告诉引擎每一个标准时间应该是多长，引擎才能算出更精
     * 确的精灵播放时间，一般为1000/精灵帧率。 */
    public static void setUnitSize(int unitSize) {
        SpriteLoader.unitSize = unitSize;
    }

    /**
     * <p> 加载精灵数据文件，并记录精灵图片所在的文件路径。 */
    public static void loadData(String dataPath, String spritePath) {
        // The data file is read here; images are read later from spritePath.
        SpriteLoader.dataPath = spritePath;
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(GameEngine.acquire().openAsset(dataPath));
            // A leading int is read and ignored.
            dis.readInt();
            short imageCount = dis.readShort();
            images = new Bitmap[imageCount];
            refCounts = new int[images.length];
            imageOffsets = new int[imageCount + 1];
            for (int i = 0; i < imageOffsets.length; i++) {
                imageOffsets[i] = dis.readInt();
            }
            count = dis.readShort();
            partTable  = new short[count][][];
            frameParts = new short[count][][][];
            frameTable   = new short[count][][][];
            offsets   = new int[count + 1];
            for (int i = 0; i <  offsets.length; i++) {
                // These offsets are read so the stream reaches the animation records, which then
                // follow one after another.
                offsets[i] = dis.readInt();
            }
            animImages = new short[count][];
            for (int i = 0; i < count; i++) {
                short partCount = dis.readShort();
                Vector<Short> imageVector = new Vector<Short>();
                partTable[i] = new short[partCount][5];
                for (int j = 0; j < partCount; j++) {
                    // The image id is read as a signed byte, so values above 127 become negative
                    // and loadImage ignores them.
                    partTable[i][j][0] = dis.readByte();
                    // Fields 1 to 4 are the source rectangle passed to drawClipped; fields 3 and 4
                    // are its width and height.
                    partTable[i][j][1] = dis.readShort();
                    partTable[i][j][2] = dis.readShort();
                    partTable[i][j][3] = dis.readShort();
                    partTable[i][j][4] = dis.readShort();
                    imageVector.add(partTable[i][j][0]);
                }
                animImages[i] = new short[imageVector.size()];
                Enumeration<Short> enumeration = imageVector.elements();
                int index = 0;
                while (enumeration.hasMoreElements()) {
                    animImages[i][index] = enumeration.nextElement();
                    index++;
                }
                short frameTableCount = dis.readShort();
                frameParts[i] = new short[frameTableCount][][];
                for (int j = 0; j < frameTableCount; j++) {
                    short partCount2 = dis.readShort();
                    frameParts[i][j] = new short[partCount2][4];
                    for (int k = 0; k < partCount2; k++) {
                        // Each placed part holds a part index, x and y offsets, and a transform.
                        frameParts[i][j][k][0] = dis.readShort();
                        frameParts[i][j][k][1] = dis.readShort();
                        frameParts[i][j][k][2] = dis.readShort();
                        // The stored transform byte is remapped through flipTable. A byte outside
                        // 0..7 throws, and the catch below prints it and ends loading.
                        frameParts[i][j][k][3] = flipTable[dis.readByte()];
                    }
                }
                short frameCount = dis.readShort();
                frameTable[i] = new short[frameCount][][];
                for (int j = 0; j < frameCount; j++) {
                    short partCount3 = dis.readShort();
                    frameTable[i][j] = new short[partCount3][2];
                    for (int k = 0; k < partCount3; k++) {
                        // Each frame entry holds a frame id into frameParts and a duration in
                        // units.
                        frameTable[i][j][k][0] = dis.readShort();
                        frameTable[i][j][k][1] = dis.readShort();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops reading and leaves the tables partly filled.
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p> 回收精灵。 */
    static void release(Sprite sprite) {
        // Marked destroyed first, so a second destroy() throws instead of dropping references again.
        sprite.destroyed = true;
        if (sprite instanceof MigSprite) {
            // Walks the same image list createMigSprite counted, dropping one reference per entry;
            // a count is clamped at zero before its image is recycled.
            for (int i = 0; i < animImages[((MigSprite)sprite).animId].length; i++) {
                short imageId = animImages[((MigSprite)sprite).animId][i];
                if (imageId >= 0 && imageId < images.length && images[imageId] != null) {
                    refCounts[imageId]--;
                    if (refCounts[imageId] <= 0) {
                        refCounts[imageId] = 0;
                        images[imageId].recycle();
                        images[imageId] = null;
                        Log.v("AldaTro", "release sprite image!" + "id = " + imageId + ".");
                    }
                }
            }
            Log.v("AldaTro", "destroy mig sprite id = " + ((MigSprite)sprite).spriteId);
        } else {
            // Cached plain sprites hand their image back to the event hub.
            if (sprite.cached) {
                GameEngine.acquire().imageLoader.releaseBitmap(sprite, sprite.image);
            }
        }
    }

    static {
        unitSize = 33;
        // Remap table for the transform bytes read by loadData; index 0 stays 0.
        final short[] tmp = new short[8];
        tmp[1] = 6;
        tmp[2] = 3;
        tmp[3] = 5;
        tmp[4] = 2;
        tmp[5] = 1;
        tmp[6] = 7;
        tmp[7] = 4;
        flipTable = tmp;
    }
}
