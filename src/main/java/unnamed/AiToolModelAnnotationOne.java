/*
 * Implements AiToolModel with no members, so any AiToolModel instance counts as equal, hashCode
 * stays zero, and toString gives the annotation text.
 */
package unnamed;

public final class AiToolModelAnnotationOne implements AiToolModel {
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
