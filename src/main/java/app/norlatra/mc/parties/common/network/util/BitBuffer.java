package app.norlatra.mc.parties.common.network.util;

import java.util.Base64;

/**
 * Bits are packed least significant first: bit n lives in data[n / 64] at position n % 64. Reads
 * and writes share one pointer, so reading back what was written needs setPointer first.
 */
public class BitBuffer {
    private long[] data;      // Dynamic storage (64 bits per slot)
    private int bitPointer = 0; // Current bit position
    /**
     * Highest bit position ever reached by a write or by setPointer; it never shrinks.
     */
    private int limit = 0;

    /**
     * Example: 100 bits gives (100 + 63) / 64 = 2 longs; later writes grow the array as needed.
     */
    public BitBuffer(int initialCapacityBits) {
        // Initialize with enough room for the requested bits
        // We use (bits + 63) / 64 to ensure partial longs are covered
        this.data = new long[(initialCapacityBits + 63) / 64];
    }

    // --- BOOLEAN ---
    public void writeBoolean(boolean val, int bits) {
        // Exactly one bit is stored whatever bits says, and readBoolean reads exactly one, so
        // writer and reader stay in step.
        writeRaw(val ? 1 : 0, 1);
    }

    public void writeBoolean(boolean val) {
        writeBoolean(val, 1);
    }

    public boolean readBoolean(int bits) {
        return readRaw(1) == 1;
    }

    public boolean readBoolean(){
        return readBoolean(1);
    }

    // --- INT (Unsigned) ---
    public void writeInt(int val, int bits) {
        // Mask value to the specified number of bits
        long maxVal = (1L << bits) - 1;
        // An int is sign-extended before masking, so -1 written with 4 bits stores 15 and reads
        // back as 15.
        writeRaw(val & maxVal, bits);
    }

    public int readInt(int bits) {
        return (int) readRaw(bits);
    }

    // --- SIGNED ---
    public void writeSigned(int val, int bits) {
        // Offset by half the range.
        // For 2 bits: range is -2...1.
        // Offset = 2^(2-1) = 2.
        // Value -2 -> 0 (00)
        // Value -1 -> 1 (01)
        // Value 0 -> 2 (10)
        // Value 1 -> 3 (11)
        int offset = 1 << (bits - 1);
        // Out-of-range values wrap through the mask: with 2 bits, 2 becomes 4, is stored as 0 and
        // reads back as -2.
        writeInt(val + offset, bits);
    }

    public int readSigned(int bits) {
        int offset = 1 << (bits - 1);
        return readInt(bits) - offset;
    }

    public void writeScaled(float val, int bits) {
        // Higher precision closer to zero.
        int ordinal = (int)(Math.log(val) / Math.log(2) + 1);
        writeInt(Math.max(0, ordinal), bits);
    }

    public float readScaled(int bits) {
        int ordinal = readInt(bits);
        return (float) Math.pow(2, ordinal - 1);
    }

    // --- CORE TOOLS ---
    public void writeRaw(long val, int bits) {
        // Capacity is grown before the loop, so a write crossing into a new long never indexes
        // past the end.
        ensureCapacity(bitPointer + bits);

        // This logic allows writing bits that span across two long boundaries
        for (int i = 0; i < bits; i++) {
            // Bits are only ORed in, so writing again over a region already written keeps its
            // earlier 1 bits.
            if (((val >> i) & 1L) == 1L) {
                data[(bitPointer + i) / 64] |= (1L << ((bitPointer + i) % 64));
            }
            // No need to explicitly set 'else' because long[] is 0-initialized
        }
        bitPointer += bits;
        limit = Math.max(limit, bitPointer);
    }

    protected long[] getData() {
        return data;
    }

    /**
     * Reading past limit but inside the array yields zero bits. Past the array end, indexing
     * throws ArrayIndexOutOfBoundsException. readInt keeps only the low 32 bits.
     */
    public long readRaw(int bits) {
        long val = 0;
        for (int i = 0; i < bits; i++) {
            if ((data[(bitPointer + i) / 64] & (1L << ((bitPointer + i) % 64))) != 0) {
                val |= (1L << i);
            }
        }
        bitPointer += bits;
        return val;
    }

    private void ensureCapacity(int minBitCapacity) {
        // Example: 4 longs needing 5 become max(5, 4 + 2) = 6.
        int requiredLongs = (minBitCapacity + 63) / 64;
        if (requiredLongs > data.length) {
            // Expand by 50% or just to the required size
            int newCapacity = Math.max(requiredLongs, data.length + (data.length >> 1));
            long[] newData = new long[newCapacity];
            System.arraycopy(data, 0, newData, 0, data.length);
            data = newData;
        }
    }

    /**
     * Converts the long[] storage to a byte[] for sending over the network.
     * Byte order is little-endian.
     */
    public byte[] toByteArray() {
        // Calculate exactly how many bytes we actually have used
        int byteCount = (limit + 7) / 8;
        // Length comes from limit, not the pointer, so a rewound buffer still yields every written
        // byte.
        byte[] bytes = new byte[byteCount];

        for (int i = 0; i < byteCount; i++) {
            // Which 8-bit chunk are we on?
            int bitOffset = i * 8;
            int longIndex = bitOffset / 64;
            int bitInLong = bitOffset % 64;

            // Byte i holds bits 8i to 8i + 7, so 13 written bits give 2 bytes.
            long val = data[longIndex] >>> bitInLong;

            // Handle cross-boundary (if the 8 bits span two longs)
            if (bitInLong > 56 && (longIndex + 1) < data.length) {
                val |= (data[longIndex + 1] << (64 - bitInLong));
            }

            bytes[i] = (byte) (val & 0xFF);
        }
        return bytes;
    }

    /**
     * Moving past limit raises it, so the skipped bits are output as zeros.
     */
    public void setPointer(int pos) {
        this.bitPointer = pos;
        this.limit = Math.max(limit, bitPointer);
    }

    public int getBitPointer() {
        return this.bitPointer;
    }

    public String toBitString() {
        // Prints bit 0 first and stops at the pointer.
        if (bitPointer <= 0) return "";
        StringBuilder sb = new StringBuilder(bitPointer);
        for (int i = 0; i < bitPointer; i++) {
            int longIndex = i / 64;
            int bitInLong = i % 64;
            boolean isSet = (data[longIndex] & (1L << bitInLong)) != 0;
            sb.append(isSet ? '1' : '0');
        }
        return sb.toString();
    }

    public static BitBuffer fromBase64(String base64) {
        byte[] bytes = Base64.getUrlDecoder().decode(base64);
        // Sized exactly to the decoded bytes, so filling never grows the array.
        BitBuffer buffer = new BitBuffer(bytes.length * 8);

        // We use our writeRaw logic to populate the 'data' long[]
        // This ensures the bitPointer and internal alignment are correct
        for (byte b : bytes) {
            buffer.writeRaw(b & 0xFF, 8);
        }

        // Rewinds for reading, while limit keeps the full decoded length.
        buffer.setPointer(0);
        return buffer;
    }

    public String toBase64() {
        if (bitPointer <= 0) return "";

        // Unlike toByteArray, this encodes only up to the pointer, so a buffer just returned by
        // fromBase64 encodes as "".
        int numBytes = (bitPointer + 7) / 8;
        byte[] bytes = new byte[numBytes];

        for (int i = 0; i < numBytes; i++) {
            int longIndex = i / 8;
            int shift = (i % 8) * 8;
            bytes[i] = (byte) ((data[longIndex] >>> shift) & 0xFF);
        }

        // Clears bits at or above the pointer in the last byte: 13 bits leave remainder 5 and mask
        // 0x1F.
        int remainder = bitPointer % 8;
        if (remainder != 0) {
            int mask = (1 << remainder) - 1;
            bytes[numBytes - 1] &= mask;
        }

        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
