// Stand-in for Minecraft 1.20.1's GsonHelper: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper
{
    public static String m_13906_(JsonObject json, String member) // getAsString
    {
        if (!json.has(member)) throw new JsonSyntaxException("Missing " + member + ", expected to find a string");
        JsonElement element = json.get(member);
        if (!element.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + member + " to be a string, was " + element);
        return element.getAsString();
    }

    public static boolean m_13855_(JsonObject json, String member, boolean fallback) // getAsBoolean
    {
        if (!json.has(member)) return fallback;
        JsonElement element = json.get(member);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) throw new JsonSyntaxException("Expected " + member + " to be a Boolean, was " + element);
        return element.getAsBoolean();
    }
}
