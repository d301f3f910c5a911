// Stand-in for Forge 47 (Minecraft 1.20.1)'s Cancelable: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cancelable
{
}
