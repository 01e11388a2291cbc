/*
 * Implements AiToolModel as a memberless annotation value: equality is just an instanceof test,
 * the hash is zero, and annotationType reports AiToolModel.
 */
package unnamed;

public final class AiToolModelAnnotationNine implements AiToolModel {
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
