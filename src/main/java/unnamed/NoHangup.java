/*
 * Singleton HangupOutcome meaning no hang-up. It equals any NoHangup by type, has a fixed hash,
 * and its toString reports "None".
 */
package unnamed;

public final class NoHangup implements HangupOutcome {

    public static final NoHangup INSTANCE = new NoHangup();

    private NoHangup() {
    }

    @Override
    public String toString() {
        return "None";
    }

    @Override
    public int hashCode() {
        return -1668428457;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof NoHangup;
    }
}
