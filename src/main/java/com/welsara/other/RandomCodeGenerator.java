/*
 * Builds a string of the given length from the letters A to Z and the digits 0 to 9. Each
 * character is chosen independently by a new Random. A length of zero or less gives an empty
 * string.
 */
package com.welsara.other;

import java.util.Random;

public class RandomCodeGenerator
{
  public static String randomAlphanumeric(int length)
  {
    String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    StringBuffer sb = new StringBuffer();
    Random r = new Random();
    for (int i = 0; i < length; i++) {
      // nextInt(36) yields 0 to 35, so substring(n, n + 1) is always exactly one character.
      int n = r.nextInt(base.length());
      sb.append(base.substring(n, n + 1));
    }
    return sb.toString();
  }
}
