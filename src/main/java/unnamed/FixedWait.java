package unnamed;

/** Hold for an exact time the caller knows. */
public final class FixedWait implements WaitSpec {
  /**
   * Hold length in milliseconds; stored as given, with no range check.
   */
  private final long millis;

  public FixedWait(long millis) {
    super();
    this.millis = millis;
  }

  public final long getMillis() {
    return millis;
  }
}
