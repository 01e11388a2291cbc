/*
 * Singleton Kotlin Function1 that tells whether its argument is a BentoFX Header; invoke returns
 * the Boolean as Object.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import software.coley.bentofx.control.Header;

public final class HeaderTest
  implements Function1 {

  public static final HeaderTest INSTANCE = new HeaderTest();

  @NotNull
  public final Boolean isHeader( @NotNull Object it ) {
    return it instanceof Header;
  }

  @NotNull
  public Object invoke( @NotNull Object value) {
    return isHeader(value);
  }
}
