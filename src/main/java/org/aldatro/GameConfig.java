/*
 * Holds mutable static values: a frame-rate cap and Integer.MAX_VALUE.
 */
package org.aldatro;

public final class GameConfig { //global config values
    public static int maxFrameRate=256;
    public static int maxInt= Integer.MAX_VALUE;
}
