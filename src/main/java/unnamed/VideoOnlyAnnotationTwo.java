/*
 * Implements VideoOnly as a memberless annotation value, so it equals every VideoOnly instance and
 * its hash code is always zero.
 */
package unnamed;

public final class VideoOnlyAnnotationTwo implements VideoOnly {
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
