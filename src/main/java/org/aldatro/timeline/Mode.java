package org.aldatro.timeline;

/**
 * How a Motion moves one axis: by an offset per tick, to a fixed value, or linearly to a target.
 */
public enum Mode {
	Offset, Fixed, Linearity
}
