/*
 * Names a tree row by the texts on its path from a top-level item, with equality and hashing by
 * that path alone.
 */
package unnamed;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of a tree view named by the texts of its items, from a top-level item down.
 */
public final class RowName implements RowRef {
    private final List<String> names;

    public RowName(@NotNull List<String> names) {
        // An empty path names no row, so it is rejected at construction.
        if (names.isEmpty()) {
            throw new IllegalArgumentException("a row path must name at least one item");
        }
        // List.copyOf gives an unmodifiable copy, so later changes to the caller's list do not
        // alter this name; it also rejects null elements.
        this.names = List.copyOf(names);
    }

    @NotNull
    public List<String> getNames() {
        return this.names;
    }

    @Override
    @NotNull
    public String describe() {
        // For names ["Tables", "Orders"] this gives: row path "Tables" > "Orders".
        return "row path " + this.names.stream().map(name -> "\"" + name + "\"").collect(Collectors.joining(" > "));
    }

    @NotNull
    public String toString() {
        return "Name(names=" + this.names + ")";
    }

    public int hashCode() {
        return this.names.hashCode();
    }

    /**
     * Two row names are equal exactly when their item texts match in order, consistent with
     * hashCode.
     */
    public boolean equals(@Nullable Object o) {
        return this == o || (o instanceof RowName other && this.names.equals(other.names));
    }
}
