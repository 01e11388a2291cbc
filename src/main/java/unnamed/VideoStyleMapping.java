/*
 * Holds two int tables indexed by enum ordinal, one for HighlightStyle and one for CaptionStyle,
 * that give each constant a case number so switches can branch on an int.
 */
package unnamed;

import com.alravia.dbschema.ai.mcp.puppet.video.CaptionStyle;
import com.alravia.dbschema.ai.mcp.puppet.video.HighlightStyle;

/** Ordinal lookup tables for switches over HighlightStyle and CaptionStyle. */
public final class VideoStyleMapping {
  public static final int[] $SwitchMap$com$alravia$dbschema$ai$mcp$puppet$video$HighlightStyle;
  public static final int[] $SwitchMap$com$alravia$dbschema$ai$mcp$puppet$video$CaptionStyle;

  static {
    // The array is sized to the current number of constants. OUTLINE maps to 1 and DIM_OTHERS to
    // 2, and any other constant keeps 0, which matches no case.
    int[] highlightOrdinals = new int[HighlightStyle.values().length];
    // A constant absent at run time throws NoSuchFieldError. It is caught per entry, so the
    // remaining entries still fill.
    try {
      highlightOrdinals[HighlightStyle.OUTLINE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      highlightOrdinals[HighlightStyle.DIM_OTHERS.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$alravia$dbschema$ai$mcp$puppet$video$HighlightStyle = highlightOrdinals;
    // Same scheme for captions: BAR maps to 1 and CARD to 2, and each entry is guarded on its own.
    int[] captionOrdinals = new int[CaptionStyle.values().length];
    try {
      captionOrdinals[CaptionStyle.BAR.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      captionOrdinals[CaptionStyle.CARD.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$alravia$dbschema$ai$mcp$puppet$video$CaptionStyle = captionOrdinals;
  }
}
