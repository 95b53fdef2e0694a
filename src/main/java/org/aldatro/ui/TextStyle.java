/*
 * Text styles: plain, outlined with offset copies, or drop-shadowed.
 */
package org.aldatro.ui;

public enum TextStyle {
	Normal, Edge, Shadow
}
