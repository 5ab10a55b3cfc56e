/* Stand-in for the plugin framework's event handler mark (no registry serves it): EventBus.register finds these. */
package net.runelite.client.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation has no priority element, unlike RuneLite's Subscribe, whose priority orders
 * delivery.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe
{
}
