// Stand-in for Minecraft 1.20.1's StringSplitter: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter
{
    private final ToIntFunction<String> width;

    public StringSplitter(ToIntFunction<String> width)
    {
        this.width = width;
    }

    // splitLines: the plain text of each wrapped line, styles dropped
    public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style)
    {
        List<FormattedText> result = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            result.add(FormattedText.m_130775_(line));
        }
        return result;
    }

    // Greedy word wrap; a newline always breaks and a word wider than the line is cut.
    private List<String> wrap(String text, int maxWidth)
    {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            // A paragraph's leading spaces stay (empty words); only the space at a break is dropped.
            boolean started = false;
            for (String word : paragraph.split(" ", -1)) {
                String candidate = !started ? word : line + " " + word;
                if (width.applyAsInt(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    started = true;
                    continue;
                }
                if (started) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                started = true;
                while (word.length() > 1 && width.applyAsInt(word) > maxWidth) {
                    int cut = 1;
                    while (cut < word.length() && width.applyAsInt(word.substring(0, cut + 1)) <= maxWidth) {
                        cut++;
                    }
                    lines.add(word.substring(0, cut));
                    word = word.substring(cut);
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
