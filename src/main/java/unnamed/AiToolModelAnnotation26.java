/*
 * Constructs AiToolModel annotation values in code; every instance behaves alike, since equality
 * checks only that the other object is an AiToolModel.
 */
package unnamed;

public final class AiToolModelAnnotation26 implements AiToolModel {
      public AiToolModelAnnotation26() {
        super();
      }
      public final boolean equals(Object other) {
        if (!(other instanceof AiToolModel)) return false;
        AiToolModel rhs = (AiToolModel) other;
        return true;
      }
      public final int hashCode() {
        return 0;
      }
      public final String toString() {
        return "@com.alravia.dbschema.ai.tool.AiToolModel()";
      }
      /**
       * Reports AiToolModel rather than this class, so reflective checks treat the object as that
       * annotation.
       */
      public final Class annotationType() {
        return AiToolModel.class;
      }
    }
