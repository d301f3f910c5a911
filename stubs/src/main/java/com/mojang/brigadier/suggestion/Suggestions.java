// Stand-in for brigadier's Suggestions: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions
{
    private final List<String> list;

    public Suggestions(List<String> list)
    {
        this.list = list;
    }

    public List<String> getList()
    {
        return list;
    }
}
