// Stand-in for the host's net.minecraft.nbt.ListTag (not the real class: see stubs/ in README.md).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have the same type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    public static final byte ID = 9;
    private final List<Tag> list = new ArrayList<>();
    /** The type of the elements; 0 while the list is empty. */
    private byte elementType;

    public byte getId() { return ID; }

    public byte getElementType() { return list.isEmpty() ? 0 : elementType; }

    @Override
    public Tag get(int index) { return list.get(index); }

    @Override
    public int size() { return list.size(); }

    @Override
    public Tag set(int index, Tag tag) {
        checkType(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
        elementType = tag.getId();
    }

    @Override
    public Tag remove(int index) { return list.remove(index); }

    private void checkType(Tag tag) {
        if (!list.isEmpty() && tag.getId() != elementType) {
            throw new IllegalArgumentException("Tag type " + tag.getId() + " does not fit a list of type " + elementType);
        }
    }

    /** getCompound: the element at index, or a new empty compound when it is missing or not a compound. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    static ListTag readPayload(DataInput in) throws IOException {
        byte type = in.readByte();
        int size = in.readInt();
        ListTag tag = new ListTag();
        for (int i = 0; i < size; i++) tag.add(Tag.read(type, in));
        return tag;
    }
}
