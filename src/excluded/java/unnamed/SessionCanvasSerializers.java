/*
 * Assembles the kotlinx.serialization serializer for the sealed SessionCanvas type from its two
 * subclasses, their matching serializers and two class-level annotations. Each call to
 * serializer() builds a new SealedClassSerializer around the shared OfRectangleSerializer and
 * OfWindowSerializer singletons.
 */
package unnamed;

import com.alravia.dbschema.ai.mcp.puppet.video.SessionCanvas;
import com.alravia.dbschema.ai.mcp.puppet.video.SessionCanvas$OfRectangle;
import com.alravia.dbschema.ai.mcp.puppet.video.SessionCanvas$OfWindow;

import java.lang.annotation.Annotation;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

import org.jetbrains.annotations.NotNull;

/** Sealed serializer for SessionCanvas, discriminated by `@type`. */
public final class SessionCanvasSerializers {
  public static final SessionCanvasSerializers INSTANCE = new SessionCanvasSerializers();

  private SessionCanvasSerializers() {
    super();
  }

  @NotNull
  public final KSerializer<SessionCanvas> serializer() {
    // kcs and serializers are matched by index, so the class at kcs[i] is encoded by
    // serializers[i]. Adding a subclass means growing both arrays in the same order.
    KClass orCreateKotlinClass = Reflection.getOrCreateKotlinClass(SessionCanvas.class);
    KClass[] kcs = new KClass[2];
    kcs[0] = Reflection.getOrCreateKotlinClass(SessionCanvas$OfRectangle.class);
    kcs[1] = Reflection.getOrCreateKotlinClass(SessionCanvas$OfWindow.class);
    KSerializer[] serializers = new KSerializer[2];
    serializers[0] = OfRectangleSerializer.INSTANCE;
    serializers[1] = OfWindowSerializer.INSTANCE;
    // These annotations are passed to the SealedClassSerializer as the class annotations of its
    // descriptor.
    Annotation[] annotations = new Annotation[2];
    annotations[0] = new AiToolModelAnnotation25();
    annotations[1] = new TypeDiscriminatorAnnotation("@type");
    return (KSerializer) new SealedClassSerializer("com.alravia.dbschema.ai.mcp.puppet.video.SessionCanvas", orCreateKotlinClass, kcs, serializers, annotations);
  }
}
