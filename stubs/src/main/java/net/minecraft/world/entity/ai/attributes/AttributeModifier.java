// Stand-in for Minecraft 1.20.1's AttributeModifier: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;
import java.util.function.Supplier;

/** A change to an attribute: id, name, amount and how the amount applies. */
public class AttributeModifier
{
    private final UUID id;
    private final Supplier<String> nameGetter;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation)
    {
        this(id, () -> name, amount, operation);
    }

    public AttributeModifier(UUID id, Supplier<String> nameGetter, double amount, Operation operation)
    {
        this.id = id;
        this.nameGetter = nameGetter;
        this.amount = amount;
        this.operation = operation;
    }

    public AttributeModifier(String name, double amount, Operation operation)
    {
        this(UUID.randomUUID(), () -> name, amount, operation);
    }

    // getId
    public UUID m_22209_()
    {
        return id;
    }

    // getName
    public String m_22214_()
    {
        return nameGetter.get();
    }

    // getOperation
    public Operation m_22217_()
    {
        return operation;
    }

    // getAmount
    public double m_22218_()
    {
        return amount;
    }

    @Override
    public String toString()
    {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + m_22214_() + "', id=" + id + "}";
    }

    public enum Operation
    {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL
    }
}
