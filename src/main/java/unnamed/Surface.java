package unnamed;

import javafx.scene.Node;

/**
 * One extra visual on the video. Every kind exposes the same three operations:
 * <p>
 * - [node] → the scene graph node to add or remove. - [handleInput] → react to one input event. - [write] → paint into the frame buffer.
 */
interface Surface {
  Node node();

  /**
   * Called per input event; the kinds are fixed, so a new kind must be added to permits.
   */
  void handleInput(InputEvent2 event);

  void write(byte[] frame, FrameSize size);
}
