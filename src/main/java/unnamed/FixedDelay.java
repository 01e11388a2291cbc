/*
 * Delay variant carrying a hold time in milliseconds, stored as given with no range check.
 */
package unnamed;

public final class FixedDelay implements Delay {
  private final long millis;

  public FixedDelay(long millis) {
    super();
    this.millis = millis;
  }

  public final long getMillis() {
    return millis;
  }
}
