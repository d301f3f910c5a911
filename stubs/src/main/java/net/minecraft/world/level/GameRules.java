// Stand-in for Minecraft 1.20.1's GameRules: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Rules match Minecraft's defaults here, but the stub adds no rules past these two and has no
 * other kinds of values.
 */
public class GameRules
{
    // RULE_KEEPINVENTORY
    public static final Key<BooleanValue> f_46133_ = new Key<>("keepInventory", () -> new BooleanValue(false));
    // RULE_NATURAL_REGENERATION
    public static final Key<BooleanValue> f_46139_ = new Key<>("naturalRegeneration", () -> new BooleanValue(true));

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    // getRule
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key)
    {
        // Makes a rule's value on first request from its key's factory, unlike Minecraft, whose
        // GameRules builds a value for every registered rule when it is constructed.
        return (T) rules.computeIfAbsent(key, k -> k.factory.get());
    }

    // getBoolean
    public boolean m_46207_(Key<BooleanValue> key)
    {
        return m_46170_(key).m_46223_();
    }

    public static final class Key<T extends Value<T>>
    {
        private final String id;
        private final Supplier<T> factory;

        public Key(String id, Supplier<T> factory)
        {
            this.id = id;
            this.factory = factory;
        }

        @Override
        public String toString()
        {
            return id;
        }
    }

    public abstract static class Value<T extends Value<T>>
    {
    }

    public static class BooleanValue extends Value<BooleanValue>
    {
        private boolean value;

        public BooleanValue(boolean value)
        {
            this.value = value;
        }

        // get
        public boolean m_46223_()
        {
            return value;
        }

        /** Host: the /gamerule command sets it. */
        public void set(boolean value)
        {
            this.value = value;
        }
    }
}
