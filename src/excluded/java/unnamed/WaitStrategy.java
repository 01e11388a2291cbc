package unnamed;

import com.alravia.dbschema.ai.mcp.puppet.tool.WaitCondition;

/** Closed set of wait strategies, each yielding its WaitCondition. */
sealed interface WaitStrategy permits NotBusyWait, SelectorCondition, TextCondition, TextGoneCondition, WindowClosed, WindowOpen {
  /**
   * Each strategy maps to exactly one WaitCondition for the waiter.
   */
  WaitCondition condition();
}
