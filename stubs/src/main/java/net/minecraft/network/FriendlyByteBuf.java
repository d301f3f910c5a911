// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// A growable byte array with a reader and a writer index, in network byte order (big-endian) like netty's ByteBuf.
public class FriendlyByteBuf
{
    private byte[] data = new byte[64];
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf()
    {
    }

    public int readableBytes()
    {
        return writerIndex - readerIndex;
    }

    private void ensure(int extra)
    {
        if (writerIndex + extra > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + extra));
    }

    private byte next()
    {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + 1 exceeds writerIndex(" + writerIndex + ")");
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeByte(int value)
    {
        ensure(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte()
    {
        return next();
    }

    public FriendlyByteBuf writeBytes(byte[] bytes)
    {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] target)
    {
        if (readableBytes() < target.length) throw new IndexOutOfBoundsException("not enough readable bytes");
        System.arraycopy(data, readerIndex, target, 0, target.length);
        readerIndex += target.length;
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean value)
    {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean()
    {
        return next() != 0;
    }

    public FriendlyByteBuf writeInt(int value)
    {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift);
        return this;
    }

    public int readInt()
    {
        int value = 0;
        for (int i = 0; i < 4; i++) value = (value << 8) | (next() & 0xFF);
        return value;
    }

    public FriendlyByteBuf writeLong(long value)
    {
        for (int shift = 56; shift >= 0; shift -= 8) writeByte((int) (value >>> shift));
        return this;
    }

    public long readLong()
    {
        long value = 0;
        for (int i = 0; i < 8; i++) value = (value << 8) | (next() & 0xFF);
        return value;
    }

    public FriendlyByteBuf writeFloat(float value)
    {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat()
    {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value)
    {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble()
    {
        return Double.longBitsToDouble(readLong());
    }

    public FriendlyByteBuf m_130130_(int value) // writeVarInt
    {
        while ((value & ~0x7F) != 0)
        {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() // readVarInt
    {
        int value = 0;
        int shift = 0;
        byte b;
        do
        {
            b = next();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        }
        while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf m_130072_(String value, int maxLength) // writeUtf
    {
        if (value.length() > maxLength) throw new RuntimeException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    public FriendlyByteBuf m_130070_(String value) // writeUtf
    {
        return m_130072_(value, 32767);
    }

    /**
     * The game reports these length faults with netty's DecoderException, while this stub throws a
     * plain RuntimeException.
     */
    public String m_130136_(int maxLength) // readUtf
    {
        int length = m_130242_();
        if (length > maxLength * 3) throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new RuntimeException("The received encoded string buffer length is less than zero! Weird string!");
        byte[] bytes = new byte[length];
        readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) throw new RuntimeException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    public String m_130277_() // readUtf
    {
        return m_130136_(32767);
    }

    public FriendlyByteBuf m_130085_(ResourceLocation location) // writeResourceLocation
    {
        return m_130070_(location.toString());
    }

    public ResourceLocation m_130281_() // readResourceLocation
    {
        return new ResourceLocation(m_130136_(32767));
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) // writeEnum
    {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) // readEnum
    {
        return type.getEnumConstants()[m_130242_()];
    }

    /**
     * The game writes the root compound through NbtIo as type byte 10, an empty root name and then
     * the body, with strings in DataOutput's writeUTF form and its two-byte length. This stub
     * writes no root name and sends strings as writeUtf's VarInt-prefixed UTF-8, so its bytes
     * differ from the game's.
     */
    public FriendlyByteBuf m_130079_(CompoundTag tag) // writeNbt
    {
        if (tag == null) return writeByte(0);
        writeByte(10);
        writeTagBody(tag);
        return this;
    }

    /**
     * The game's readNbt limits how much NBT it will read through an NbtAccounter, but this stub
     * reads with no limit.
     */
    public CompoundTag m_130260_() // readNbt
    {
        byte type = readByte();
        if (type == 0) return null;
        if (type != 10) throw new RuntimeException("Root tag must be a named compound tag");
        return (CompoundTag) readTagBody(type);
    }

    /**
     * The game sends a present stack as its item's registry id as a VarInt, a count byte and the
     * stack's tag. This stub sends a boolean and then the whole compound from the stack's save
     * method.
     */
    public FriendlyByteBuf m_130055_(ItemStack stack) // writeItem
    {
        if (stack == null || stack.m_41619_()) return writeBoolean(false);
        writeBoolean(true);
        return m_130079_(stack.m_41739_(new CompoundTag()));
    }

    public ItemStack m_130267_() // readItem
    {
        if (!readBoolean()) return ItemStack.f_41583_;
        return ItemStack.m_41712_(m_130260_());
    }

    private void writeTagBody(Tag tag)
    {
        switch (tag.m_7060_())
        {
            case 1 -> writeByte(((ByteTag) tag).m_7063_());
            case 3 -> writeInt(((IntTag) tag).m_7047_());
            case 5 -> writeFloat(((FloatTag) tag).m_7057_());
            case 8 -> m_130070_(tag.m_7916_());
            case 9 ->
            {
                ListTag list = (ListTag) tag;
                writeByte(list.isEmpty() ? 0 : list.m_7264_());
                writeInt(list.size());
                for (Tag element : list) writeTagBody(element);
            }
            case 10 ->
            {
                CompoundTag compound = (CompoundTag) tag;
                for (String key : compound.m_128431_())
                {
                    Tag value = compound.m_128423_(key);
                    writeByte(value.m_7060_());
                    m_130070_(key);
                    writeTagBody(value);
                }
                writeByte(0);
            }
            case 12 ->
            {
                long[] values = ((LongArrayTag) tag).m_128851_();
                writeInt(values.length);
                for (long value : values) writeLong(value);
            }
            // Only byte, int, float, string, list, compound and long-array tags are encoded here,
            // and any other type throws, whereas the game handles every tag type.
            default -> throw new RuntimeException("Unsupported tag type " + tag.m_7060_());
        }
    }

    private Tag readTagBody(byte type)
    {
        switch (type)
        {
            case 1: return ByteTag.m_128266_(readByte());
            case 3: return IntTag.m_128679_(readInt());
            case 5: return FloatTag.m_128566_(readFloat());
            case 8: return StringTag.m_129297_(m_130277_());
            case 9:
            {
                byte elementType = readByte();
                int size = readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readTagBody(elementType));
                return list;
            }
            case 10:
            {
                CompoundTag compound = new CompoundTag();
                byte childType;
                while ((childType = readByte()) != 0)
                {
                    String key = m_130277_();
                    compound.m_128365_(key, readTagBody(childType));
                }
                return compound;
            }
            case 12:
            {
                long[] values = new long[readInt()];
                for (int i = 0; i < values.length; i++) values[i] = readLong();
                return new LongArrayTag(values);
            }
            default: throw new RuntimeException("Unsupported tag type " + type);
        }
    }
}
