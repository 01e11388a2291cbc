package unnamed;

/** Starts both services on start and stops them in reverse order on stop. */
public final class DefaultLifecycle implements Clock2 {
  public static final DefaultLifecycle INSTANCE = new DefaultLifecycle();

  private DefaultLifecycle() {
    super();
  }

  @Override
  public void onStart() {
    OfferPolicy.INSTANCE.start();
    NodeFilters.INSTANCE.start();
  }

  @Override
  public void onStop() {
    // Reverse of onStart, so NodeFilters, started last, stops before OfferPolicy.
    NodeFilters.INSTANCE.stop();
    OfferPolicy.INSTANCE.stop();
  }
}
