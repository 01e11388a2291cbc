package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.TextInputControl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum CursorKind {
  ARROW,
I_BEAM,
HAND;

  /**
   * The shape the cursor takes over {@code node}: the nearest cursor set on it or an ancestor, an I-beam over
   * editable text, else the arrow.
   */
  @NotNull
  public static CursorKind fromNode(@Nullable Node node) {
    for (Node n = node; n != null; n = n.getParent()) {
      Cursor cursor = n.getCursor();
      if (cursor == Cursor.TEXT) return I_BEAM;
      if (cursor == Cursor.HAND) return HAND;
      if (cursor != null) return ARROW;
      if (n instanceof TextInputControl text && text.isEditable()) return I_BEAM;
    }
    return ARROW;
  }

  @NotNull
  public static EnumEntries<CursorKind> getEntries() {
    return allEntries;
  }

  @NotNull
  private static final EnumEntries<CursorKind> allEntries = EnumEntriesKt.enumEntries(values());
}
