// Stand-in for brigadier's StringReader: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/**
 * Steps a cursor through a command line for the parser; booleans are read as one unquoted word
 * here, so a quoted "true" is refused, whereas brigadier's readBoolean reads through readString
 * and also accepts quoted text.
 */
public class StringReader
{
    private static final SimpleCommandExceptionType EXPECTED_FLOAT = new SimpleCommandExceptionType(new LiteralMessage("Expected float"));
    private static final DynamicCommandExceptionType INVALID_FLOAT = new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid float '" + v + "'"));
    private static final SimpleCommandExceptionType EXPECTED_BOOL = new SimpleCommandExceptionType(new LiteralMessage("Expected bool"));
    private static final DynamicCommandExceptionType INVALID_BOOL = new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid bool, expected true or false but found '" + v + "'"));

    private final String string;
    private int cursor;

    public StringReader(String string)
    {
        this.string = string;
    }

    public StringReader(StringReader other)
    {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public String getString()
    {
        return string;
    }

    public int getCursor()
    {
        return cursor;
    }

    public void setCursor(int cursor)
    {
        this.cursor = cursor;
    }

    public String getRemaining()
    {
        return string.substring(cursor);
    }

    public boolean canRead(int length)
    {
        return cursor + length <= string.length();
    }

    public boolean canRead()
    {
        return canRead(1);
    }

    public char peek()
    {
        return string.charAt(cursor);
    }

    public char read()
    {
        return string.charAt(cursor++);
    }

    public void skip()
    {
        cursor++;
    }

    public static boolean isAllowedInUnquotedString(char c)
    {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString()
    {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek()))
            skip();
        return string.substring(start, cursor);
    }

    public float readFloat() throws CommandSyntaxException
    {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-'))
            skip();
        String number = string.substring(start, cursor);
        if (number.isEmpty())
            throw EXPECTED_FLOAT.createWithContext(this);
        try
        {
            return Float.parseFloat(number);
        }
        catch (NumberFormatException e)
        {
            cursor = start;
            throw INVALID_FLOAT.createWithContext(this, number);
        }
    }

    public boolean readBoolean() throws CommandSyntaxException
    {
        int start = cursor;
        String value = readUnquotedString();
        if (value.isEmpty())
            throw EXPECTED_BOOL.createWithContext(this);
        if (value.equals("true"))
            return true;
        if (value.equals("false"))
            return false;
        cursor = start;
        throw INVALID_BOOL.createWithContext(this, value);
    }
}
