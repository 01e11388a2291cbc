/*
 * Run-time instance of the memberless AiToolModel annotation, placed in the serializers'
 * annotation arrays. Any AiToolModel compares equal, and the hash is 0, as the Annotation contract
 * gives for no members.
 */
package unnamed;

public final class AiToolModelAnnotation implements AiToolModel {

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
