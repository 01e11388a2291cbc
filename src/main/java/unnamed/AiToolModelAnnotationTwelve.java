/*
 * Implements AiToolModel as an annotation value with no members: it equals any AiToolModel
 * instance, hashes to zero and prints the annotation form.
 */
package unnamed;

public final class AiToolModelAnnotationTwelve implements AiToolModel {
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
