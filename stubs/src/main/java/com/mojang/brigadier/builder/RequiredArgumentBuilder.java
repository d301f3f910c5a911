// Stand-in for brigadier's RequiredArgumentBuilder: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.ArgumentCommandNode;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>>
{
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type)
    {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type)
    {
        return new RequiredArgumentBuilder<>(name, type);
    }

    // suggests: the stand-in's console offers no completion, so the provider is not kept
    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider)
    {
        return getThis();
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis()
    {
        return this;
    }

    @Override
    public ArgumentCommandNode<S, T> build()
    {
        return withChildren(new ArgumentCommandNode<>(name, type, getCommand(), getRequirement()));
    }
}
