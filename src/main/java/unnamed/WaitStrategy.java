package unnamed;

import com.alravia.dbschema.ai.mcp.puppet.tool.WaitCondition;

/** Closed set of wait strategies, each yielding its WaitCondition. */
interface WaitStrategy {
  /**
   * Each strategy maps to exactly one WaitCondition for the waiter.
   */
  WaitCondition condition();
}
