/*
 * Singleton Delay variant with no data. Equality accepts any UntilNextCall and the hash is a fixed
 * constant, so it behaves as a plain value.
 */
package unnamed;

/** Hold until the next call. */
public final class UntilNextCall implements Delay {
  public static final UntilNextCall INSTANCE = new UntilNextCall();

  private UntilNextCall() {
    super();
  }

  public String toString() {
    return "UntilNextCall";
  }

  public int hashCode() {
    return 734667086;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof UntilNextCall)) return false;
    return true;
  }
}
