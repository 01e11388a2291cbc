/*
 * Singleton UserResponse variant with no fields. Equality accepts any Cancel and the hash is a
 * fixed constant, so comparisons do not depend on identity.
 */
package unnamed;

/** The dialog was cancelled; carries no paths. */
public final class Cancel implements UserResponse {
  public static final Cancel INSTANCE = new Cancel();

  private Cancel() {
    super();
  }

  public String toString() {
    return "Cancel";
  }

  public int hashCode() {
    return -72905351;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof Cancel)) return false;
    return true;
  }
}
