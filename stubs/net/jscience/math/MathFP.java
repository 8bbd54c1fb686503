package net.jscience.math;

/**
 * Stand-in for the net.jscience.math MathFP fixed-point library, which no registry serves.
 * Written from MyCanvas's calls only: a fixed-point number is a long with 16 fraction bits.
 */
public class MathFP {

  static final int BITS = 16;

  public static long toFP(long i) {
    return i << BITS;
  }

  /** A decimal such as "99" or "12.5". */
  public static long toFP(String s) {
    int dot = s.indexOf('.');
    if (dot < 0) { return toFP(Long.parseLong(s)); }
    String frac = s.substring(dot+1);
    long whole = Long.parseLong(s.substring(0, dot) + frac);
    return div(toFP(whole), toFP(pow10(frac.length())));
  }

  public static long div(long a, long b) {
    return (a << BITS) / b;
  }

  /** The integer part, truncated. */
  public static long toLong(long fp) {
    return fp >> BITS;
  }

  /** The value rounded to the given digits after the point. */
  public static String toString(long fp, int digits) {
    long scale = pow10(digits);
    long v = (fp * scale + (1L << (BITS-1))) >> BITS;
    String frac = String.valueOf(scale + v % scale).substring(1);
    return (v / scale) + (digits > 0 ? "." + frac : "");
  }

  private static long pow10(int n) {
    long p = 1;
    for (int i = 0; i < n; i++) { p *= 10; }
    return p;
  }
}
