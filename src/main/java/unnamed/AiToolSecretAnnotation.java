/*
 * Builds an AiToolSecret annotation object with new, for code that needs one at run time instead
 * of reading it off a declaration.
 */
package unnamed;

public final class AiToolSecretAnnotation implements AiToolSecret {
      public AiToolSecretAnnotation() {
        super();
      }
      /**
       * Any AiToolSecret counts as equal, so hashCode is fixed at 0 to stay consistent with that.
       */
      public final boolean equals(Object other) {
        if (!(other instanceof AiToolSecret)) return false;
        AiToolSecret rhs = (AiToolSecret) other;
        return true;
      }
      public final int hashCode() {
        return 0;
      }
      public final String toString() {
        return "@com.alravia.dbschema.ai.tool.AiToolSecret()";
      }
      public final Class annotationType() {
        return AiToolSecret.class;
      }
    }
