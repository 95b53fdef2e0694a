/*
 * Static helpers over one shared java.util.Random for ranged values, percent chances and vector
 * length.
 */
package org.aldatro.util;

import java.util.Random;

public final class RandomUtil
{
  private static final Random random = new Random();

  public static final float randomFloat(float start, float end)
  {
    float delta = end - start;

    // Scales by 10000 and then takes the remainder modulo delta. For example, start 2, end 5 and
    // nextFloat 0.5 give 5000 % 3 = 2, so the result is 4.
    return delta != 0.0F ? start + random.nextFloat() * 10000.0F % delta : start;
  }

  /**
   * end is exclusive: randomInt(3, 7) yields 3 to 6.
   */
  public static final int randomInt(int start, int end) {
    return randomBelow(end - start) + start;
  }

  public static final boolean chance(int percent)
  {
    // At or below 0 it is never true and at or above 100 always true; otherwise remainders 0 to
    // percent pass, so 30 accepts 31 of 100 values.
    return (percent > 0) && ((percent >= 100) || (Math.abs(random.nextInt()) % 100 <= percent));
  }

  public static final float distance(float x, float y) {
    return (float)Math.sqrt(x * x + y * y);
  }

  public static final int randomBelow(int upperLimit) {
    // A limit of 0 returns 0; otherwise the result is the absolute random value modulo the limit.
    return upperLimit == 0 ? 0 : Math.abs(random.nextInt()) % upperLimit;
  }
}
