/*
 * Maps each ChooserKind ordinal to a case number, from OPEN as 1 through SAVE as 4, so a switch
 * can branch on an int read from this array.
 */
package unnamed;

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserKind;

/** Ordinal lookup table for switches over ChooserKind. */
public final class ChooserKindMapping {
  public static final int[] $SwitchMap$com$alravia$dbschema$ai$mcp$puppet$chooser$ChooserKind;

  static {
    int[] is = new int[ChooserKind.values().length];
    // Each store is caught on its own, so a constant missing at run time skips only its entry.
    // That slot stays 0, which matches no case.
    try {
      is[ChooserKind.OPEN.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      is[ChooserKind.OPEN_MULTIPLE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      is[ChooserKind.DIRECTORY.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      is[ChooserKind.SAVE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$alravia$dbschema$ai$mcp$puppet$chooser$ChooserKind = is;
  }
}
