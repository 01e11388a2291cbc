/*
 * Implements AiToolModel as an object with no members, giving annotation-style equality, hashing,
 * text form and annotationType.
 */
package unnamed;

public final class AiToolModelAnnotation110
  implements AiToolModel {

  public final boolean equals( @org.jetbrains.annotations.Nullable Object o ) {
    // With nothing to compare, any AiToolModel counts as equal, and hashCode is a constant 0 so
    // equal objects of this class hash alike.
    if ( !(o instanceof AiToolModel) ) {
      return false;
    }
    AiToolModel other = (AiToolModel) o;
    return true;
  }

  public final int hashCode() {
    return 0;
  }

  public final String toString() {
    return "@com.alravia.dbschema.ai.tool.AiToolModel()";
  }

  public final Class annotationType() {
    return AiToolModel.class;
  }
}
