package unnamed;

public final class VideoOnlyAnnotation2 implements VideoOnly {
      public VideoOnlyAnnotation2() {
        super();
      }
      /**
       * Any VideoOnly counts as equal because the annotation has no members; hashCode 0 matches
       * that.
       */
      public final boolean equals(Object other) {
        if (!(other instanceof VideoOnly)) return false;
        VideoOnly rhs = (VideoOnly) other;
        return true;
      }
      public final int hashCode() {
        return 0;
      }
      public final String toString() {
        return "@com.alravia.dbschema.ai.mcp.puppet.video.VideoOnly()";
      }
      public final Class annotationType() {
        return VideoOnly.class;
      }
    }
