/*
 * TargetRef variant naming a target by an int id. Equality and hashing use only targetId, so two
 * references with the same id are interchangeable as map or set keys.
 */
package unnamed;

/** Refers to a target by its id. */
public final class Reference implements TargetRef {
  private final int targetId;

  public Reference(int targetId) {
    super();
    this.targetId = targetId;
  }

  public final int getTargetId() {
    return targetId;
  }

  public String toString() {
    return "Reference(targetId=" + targetId + ")";
  }

  public int hashCode() {
    return Integer.hashCode(targetId);
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof Reference)) return false;
    if (targetId != ((Reference) other).targetId) return false;
    return true;
  }
}
