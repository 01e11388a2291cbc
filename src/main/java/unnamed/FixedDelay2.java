/*
 * A Wait that holds one long amount, with no unit or range check.
 */
package unnamed;

public final class FixedDelay2 implements Wait {
    private final long amount;

    public FixedDelay2( long amount ) {
        this.amount = amount;
    }

    public final long getAmount() {
        return this.amount;
    }
}
