package unnamed;

/**
 * Closed set: a termination is either End or Abort.
 */
public sealed interface Termination permits End, Abort {
}
