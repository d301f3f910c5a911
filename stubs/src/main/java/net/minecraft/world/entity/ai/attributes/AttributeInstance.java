// Stand-in for Minecraft 1.20.1's AttributeInstance: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * One entity's value of an attribute: base, then every ADDITION added, then the sum times
 * (1 + each MULTIPLY_BASE), then times (1 + each MULTIPLY_TOTAL) in turn; kept in the attribute's range.
 */
public class AttributeInstance
{
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty)
    {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    // setBaseValue
    public void m_22100_(double value)
    {
        if (value == baseValue) return;
        baseValue = value;
        onDirty.accept(this);
    }

    // getModifier
    public AttributeModifier m_22111_(UUID id)
    {
        return modifiers.get(id);
    }

    // addTransientModifier
    public void m_22118_(AttributeModifier modifier)
    {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        onDirty.accept(this);
    }

    // addPermanentModifier
    public void m_22125_(AttributeModifier modifier)
    {
        m_22118_(modifier);
    }

    // removeModifier(UUID)
    public void m_22120_(UUID id)
    {
        if (modifiers.remove(id) != null) onDirty.accept(this);
    }

    // getValue
    public double m_22135_()
    {
        double value = baseValue;
        for (AttributeModifier modifier : byOperation(AttributeModifier.Operation.ADDITION)) value += modifier.m_22218_();
        double total = value;
        for (AttributeModifier modifier : byOperation(AttributeModifier.Operation.MULTIPLY_BASE)) total += value * modifier.m_22218_();
        for (AttributeModifier modifier : byOperation(AttributeModifier.Operation.MULTIPLY_TOTAL)) total *= 1.0D + modifier.m_22218_();
        return attribute.m_6740_(total);
    }

    private List<AttributeModifier> byOperation(AttributeModifier.Operation operation)
    {
        List<AttributeModifier> list = new ArrayList<>();
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == operation) list.add(modifier);
        }
        return list;
    }
}
