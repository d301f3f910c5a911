// Stand-in for Minecraft 1.20.1's Font: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

// A fixed-width font: every character is 6 wide and a line is 9 high.
public class Font
{
    public final int f_92710_ = 9; // lineHeight
    private final StringSplitter splitter = new StringSplitter(this::m_92895_);

    // width
    public int m_92895_(String text)
    {
        return text.length() * 6;
    }

    // split: each wrapped line keeps its plain text, which GuiGraphics records when drawn
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth)
    {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (FormattedText line : splitter.m_92414_(text, maxWidth, Style.f_131099_)) {
            lines.add(FormattedCharSequence.m_13714_(line.getString(), Style.f_131099_));
        }
        return lines;
    }

    // getSplitter
    public StringSplitter m_92865_()
    {
        return splitter;
    }

    // The plain text of a sequence, read back through its sink.
    static String text(FormattedCharSequence sequence)
    {
        StringBuilder text = new StringBuilder();
        sequence.m_13731_((index, style, codePoint) -> {
            text.appendCodePoint(codePoint);
            return true;
        });
        return text.toString();
    }
}
