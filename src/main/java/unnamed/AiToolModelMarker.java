/*
 * Memberless AiToolModel annotation object. Equality accepts any AiToolModel, the hash is fixed at
 * 0, and toString prints the annotation in source form.
 */
package unnamed;

public final class AiToolModelMarker implements AiToolModel {

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof AiToolModel;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "@com.alravia.dbschema.ai.tool.AiToolModel()";
    }

    @Override
    public final Class annotationType() {
        return AiToolModel.class;
    }
}
