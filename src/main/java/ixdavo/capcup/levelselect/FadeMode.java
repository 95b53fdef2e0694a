/*
 * Picks whether FadeEffect raises alpha toward opaque or lowers it toward transparent.
 */
package ixdavo.capcup.levelselect;

//缓渐模式
public enum FadeMode {
	FadeIn,
	FadeOut
}
