package unnamed

/** What a resolved address reached: a node, a tab, a column, a menu item, a cell, a text position, a web or diagram element. */
sealed interface ResolvedKind
