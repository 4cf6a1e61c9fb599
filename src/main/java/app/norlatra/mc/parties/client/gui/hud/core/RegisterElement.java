/*
 * Marker annotation with no members, kept at runtime and allowed only on types.
 */
package app.norlatra.mc.parties.client.gui.hud.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterElement {
}
