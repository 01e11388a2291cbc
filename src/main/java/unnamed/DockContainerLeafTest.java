/*
 * Singleton Kotlin Function1 that tells whether its argument is a BentoFX DockContainerLeaf.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import software.coley.bentofx.layout.container.DockContainerLeaf;

public final class DockContainerLeafTest
  implements Function1 {

  public static final DockContainerLeafTest INSTANCE = new DockContainerLeafTest();

  @NotNull
  public final Boolean isDockContainerLeaf( @NotNull Object it ) {
    return it instanceof DockContainerLeaf;
  }

  @NotNull
  public Object invoke( @NotNull Object value) {
    // The Boolean answer is handed back as Object to fit the raw Function1 signature; null input
    // gives false.
    return isDockContainerLeaf(value);
  }
}
