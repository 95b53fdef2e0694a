/*
 * Font measuring helpers: text height is the span from the font's top metric to its bottom metric,
 * and width comes from Paint.measureText.
 */
package org.aldatro.util;

import android.graphics.Paint;

public final class TextMeasure
{
  private static char[] charBuffer = new char[1];

  private TextMeasure() {}

  public static float getTextHeight(Paint paint) {
    return paint.getFontMetrics().bottom - paint.getFontMetrics().top;
  }

  public static float getTextWidth(String string, Paint paint) {
    return paint.measureText(string);
  }
}
