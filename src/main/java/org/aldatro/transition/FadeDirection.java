/*
 * Direction of a fade: either fading in or fading out.
 */
package org.aldatro.transition;

public enum FadeDirection {
	FadeIn, FadeOut
}
