/*
 * Implements AiToolModel as a memberless annotation value, so it equals every AiToolModel instance
 * and its hash code is always zero.
 */
package unnamed;

public final class AiToolModelAnnotationFive implements AiToolModel {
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
