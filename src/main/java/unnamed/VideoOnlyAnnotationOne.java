/*
 * Implements VideoOnly as an annotation value with no members: it equals any VideoOnly instance,
 * hashes to zero and prints the annotation form.
 */
package unnamed;

public final class VideoOnlyAnnotationOne implements VideoOnly {
   @Override
   public final boolean equals(Object obj) {
      return obj instanceof VideoOnly;
   }

   @Override
   public final int hashCode() {
      return 0;
   }

   @Override
   public final String toString() {
      return "@com.alravia.dbschema.ai.mcp.puppet.video.VideoOnly()";
   }

   @Override
   public final Class annotationType() {
      return VideoOnly.class;
   }
}
