/*
 * Kotlin Grouping over an iterable of tool definitions, keyed by each definition's name. Grouping
 * operations can then count or collect definitions that share a name.
 */
package unnamed;

import java.util.Iterator;

import kotlin.collections.Grouping;

public final class KeyedGrouping implements Grouping {

    final Iterable source;

    public KeyedGrouping(Iterable source) {
        this.source = source;
    }

    @Override
    public Iterator sourceIterator() {
        return source.iterator();
    }

    @Override
    public Object keyOf(Object element) {
        // Every element must be a ToolDefinition, or the cast throws ClassCastException.
        return ((ToolDefinition) element).getName();
    }
}
