/*
 * Reads one scene XML resource into board and field bitmaps and a Vector of BodySpec, walking the
 * pull parser's events once up to END_DOCUMENT. Each bitmap is loaded through the engine's image
 * loader with this Ground as its holder. release() hands back the board, the field and every body
 * image under that same holder.
 */
package ixdavo.capcup.core.menu.ground;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;

import ixdavo.capcup.game.BodyShape;
import org.aldatro.engine.GameEngine;
import org.xmlpull.v1.XmlPullParser;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A scene file from res/xml: <scene board=".." field=".."> with one <body image=".." shape=".."
 * radius=".." anchor=".." x=".." y=".." rotation=".."/> per body. Images come from the engine's
 * bitmap manager and are given back by release().
 */
public final class Ground {
    public Bitmap boardImage;
    public Bitmap fieldImage;
    public Vector bodies = new Vector();

    public Ground(int xmlId) {
        XmlResourceParser parser = GameEngine.acquire().getContext().getResources().getXml(xmlId);
        // Any parse or number error ends the reading but is only printed, so a bad file yields a
        // Ground holding just what came before the error.
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("scene".equals(parser.getName())) {
                    boardImage = load(parser, "board");
                    fieldImage = load(parser, "field");
                } else if ("body".equals(parser.getName())) {
                    BodySpec spec = new BodySpec();
                    spec.image = load(parser, "image");
                    // valueOf needs the exact BodyShape constant name, case included; a missing or
                    // unknown value throws and stops the parse here.
                    spec.shape = BodyShape.valueOf(parser.getAttributeValue(null, "shape"));
                    spec.radius = Float.parseFloat(parser.getAttributeValue(null, "radius"));
                    // Each numeric attribute must be present and well formed, because parse
                    // methods throw on null or bad text.
                    spec.anchor = Integer.parseInt(parser.getAttributeValue(null, "anchor"));
                    spec.x = Float.parseFloat(parser.getAttributeValue(null, "x"));
                    spec.y = Float.parseFloat(parser.getAttributeValue(null, "y"));
                    spec.rotation = Float.parseFloat(parser.getAttributeValue(null, "rotation"));
                    bodies.addElement(spec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally frees the resource parser whether the loop ended normally or by
            // an exception.
            parser.close();
        }
    }

    private Bitmap load(XmlResourceParser parser, String name) {
        // Passing this as the holder ties the bitmap to this Ground, so release can return it
        // under the same key.
        return GameEngine.acquire().imageLoader.loadBitmap(this, parser.getAttributeValue(null, name));
    }

    public void release() {
        // These are still null if the file had no scene tag.
        GameEngine.acquire().imageLoader.releaseBitmap(this, boardImage);
        GameEngine.acquire().imageLoader.releaseBitmap(this, fieldImage);
        for (Enumeration e = bodies.elements(); e.hasMoreElements(); ) {
            GameEngine.acquire().imageLoader.releaseBitmap(this, ((BodySpec) e.nextElement()).image);
        }
    }
}
