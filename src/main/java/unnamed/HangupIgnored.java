/*
 * Singleton HangupOutcome carrying no data. Equality is by type, so any HangupIgnored equals
 * INSTANCE, and hashCode and toString return fixed values.
 */
package unnamed;

public final class HangupIgnored implements HangupOutcome {

    public static final HangupIgnored INSTANCE = new HangupIgnored();

    private HangupIgnored() {
    }

    @Override
    public String toString() {
        return "HangupIgnored";
    }

    @Override
    public int hashCode() {
        return -304175546;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof HangupIgnored;
    }
}
