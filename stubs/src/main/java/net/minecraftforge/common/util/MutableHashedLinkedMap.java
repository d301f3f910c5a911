// Stand-in for Forge 47 (Minecraft 1.20.1)'s MutableHashedLinkedMap: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.common.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// An insertion-ordered map whose keys are compared by a strategy (Forge uses it for creative-tab entries).
public class MutableHashedLinkedMap<K, V> implements Iterable<Map.Entry<K, V>>
{
    public interface Strategy<K>
    {
        boolean equals(K a, K b);
    }

    private final Strategy<? super K> strategy;
    private final List<Map.Entry<K, V>> entries = new ArrayList<>();

    public MutableHashedLinkedMap(Strategy<? super K> strategy)
    {
        this.strategy = strategy;
    }

    private int indexOf(K key)
    {
        for (int i = 0; i < entries.size(); i++)
            if (strategy.equals(entries.get(i).getKey(), key))
                return i;
        return -1;
    }

    public V put(K key, V value)
    {
        int i = indexOf(key);
        if (i >= 0)
            return entries.set(i, new AbstractMap.SimpleEntry<>(key, value)).getValue();
        entries.add(new AbstractMap.SimpleEntry<>(key, value));
        return null;
    }

    public boolean contains(K key)
    {
        return indexOf(key) >= 0;
    }

    public V putAfter(K after, K key, V value)
    {
        int old = indexOf(key);
        V previous = old >= 0 ? entries.remove(old).getValue() : null;
        int at = indexOf(after);
        entries.add(at >= 0 ? at + 1 : entries.size(), new AbstractMap.SimpleEntry<>(key, value));
        return previous;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator()
    {
        return entries.iterator();
    }
}
