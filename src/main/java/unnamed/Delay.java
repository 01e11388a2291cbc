package unnamed;

/** How long to hold an end state: a fixed delay, or until the next call. */
public sealed interface Delay permits FixedDelay, UntilNextCall {}
