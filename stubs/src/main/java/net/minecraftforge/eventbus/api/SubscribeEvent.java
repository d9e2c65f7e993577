// Stand-in for Forge's SubscribeEvent (host code, not served here): marks a one-parameter method as an event listener.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;

    /** When false (the default), the listener is skipped once an earlier listener cancelled the event. */
    boolean receiveCanceled() default false;
}
