// Stand-in for Minecraft 1.20.1's Holder: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A registry entry together with its key. */
public interface Holder<T>
{
    // value
    T m_203334_();

    // is(key)
    boolean m_203565_(ResourceKey<T> key);

    class Reference<T> implements Holder<T>
    {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value)
        {
            this.key = key;
            this.value = value;
        }

        @Override
        public T m_203334_()
        {
            return value;
        }

        @Override
        public boolean m_203565_(ResourceKey<T> other)
        {
            return key.equals(other);
        }
    }
}
