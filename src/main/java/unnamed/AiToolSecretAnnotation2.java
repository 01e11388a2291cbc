/*
 * Implements AiToolSecret as an annotation value with no members: it equals any AiToolSecret
 * instance, hashes to zero and prints the annotation form.
 */
package unnamed;

public final class AiToolSecretAnnotation2 implements AiToolSecret {
   @Override
   public final boolean equals(Object obj) {
      return obj instanceof AiToolSecret;
   }

   @Override
   public final int hashCode() {
      return 0;
   }

   @Override
   public final String toString() {
      return "@com.alravia.dbschema.ai.tool.AiToolSecret()";
   }

   @Override
   public final Class annotationType() {
      return AiToolSecret.class;
   }
}
