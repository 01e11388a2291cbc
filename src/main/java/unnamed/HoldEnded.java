/*
 * One WaitSpec outcome, carrying the frame state seen when the recording's clock ended the hold.
 */
package unnamed;

/** The hold ended because the recording's clock did, as its state says. */
public final class HoldEnded implements WaitSpec {
  private final FrameState state;

  public HoldEnded(FrameState state) {
    super();
    this.state = state;
  }

  public final FrameState getState() {
    return state;
  }
}
