package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CursorKind {
  ARROW,
I_BEAM,
HAND;

  public static final CursorKindCompanion Companion;

  static {
    Companion = new CursorKindCompanion(null);
  }

  @NotNull
  public static EnumEntries<CursorKind> getEntries() {
    return allEntries;
  }

  @NotNull
  private static final EnumEntries<CursorKind> allEntries = EnumEntriesKt.enumEntries(values());
}
