// Stand-in for Minecraft 1.20.1's EditBox: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget
{
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean isEditable = true;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message)
    {
        super(x, y, width, height, message);
        this.font = font;
    }

    // tick: only the cursor blinks in the game, so nothing changes here
    public void m_94120_()
    {
    }

    // setValue: text the filter refuses is dropped, longer text is cut to the maximum length
    public void m_94144_(String text)
    {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        }
    }

    // getValue
    public String m_94155_()
    {
        return value;
    }

    // setFilter
    public void m_94153_(Predicate<String> filter)
    {
        this.filter = filter;
    }

    // setMaxLength
    public void m_94199_(int length)
    {
        this.maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
        }
    }

    // setEditable
    public void m_94186_(boolean editable)
    {
        this.isEditable = editable;
    }

    // charTyped: appends at the end when editable, the filter allows the result and there is room
    @Override
    public boolean m_5534_(char codePoint, int modifiers)
    {
        if (!isEditable || Character.isISOControl(codePoint)) {
            return false;
        }
        String next = value + codePoint;
        if (next.length() <= maxLength && filter.test(next)) {
            value = next;
        }
        return true;
    }

    // keyPressed: backspace (259) removes the last character
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        if (keyCode == 259 && isEditable && !value.isEmpty()) {
            String next = value.substring(0, value.length() - 1);
            if (filter.test(next)) {
                value = next;
            }
            return true;
        }
        return false;
    }

    // renderWidget: the value is kept as drawn text
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        graphics.m_280488_(font, value, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, isEditable ? 0xE0E0E0 : 0x707070);
    }
}
