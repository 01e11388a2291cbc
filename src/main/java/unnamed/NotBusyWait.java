/*
 * Singleton WaitStrategy whose condition() returns WaitCondition.NOT_BUSY on every call, read from
 * a static field set when the class loads.
 */
package unnamed;

import com.alravia.dbschema.ai.mcp.puppet.tool.WaitCondition;

public final class NotBusyWait implements WaitStrategy {
  public static final NotBusyWait INSTANCE = new NotBusyWait();

  private NotBusyWait() {
    super();
  }

  private static final WaitCondition condition = WaitCondition.NOT_BUSY;

  @Override
  public WaitCondition condition() {
    return condition;
  }
}
