// Stand-in for brigadier's SuggestionsBuilder: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder
{
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start)
    {
        this.input = input;
        this.start = start;
    }

    public String getRemaining()
    {
        return input.substring(start);
    }

    public SuggestionsBuilder suggest(String text)
    {
        if (!text.equals(getRemaining()))
            result.add(text);
        return this;
    }

    public Suggestions build()
    {
        return new Suggestions(List.copyOf(result));
    }

    public CompletableFuture<Suggestions> buildFuture()
    {
        return CompletableFuture.completedFuture(build());
    }
}
