package unnamed;

/**
 * Closed set: On, Off or Auto.
 */
public sealed interface Mode permits On, Off, Auto {
}
