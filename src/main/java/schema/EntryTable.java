/*
 * Static FlatBuffers builder helpers for a seven-slot table. Use them in the order startEntry,
 * then the addSlotN calls, then endEntry.
 */
package schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class EntryTable extends Table {

    /**
     * The struct offset must be the one just written, directly before this call.
     */
    public static void addSlot0(FlatBufferBuilder builder, int slot0) {
        builder.addStruct(0, slot0, 0);
    }

    public static void addSlot3(FlatBufferBuilder builder, int slot3) {
        builder.addStruct(3, slot3, 0);
    }

    /**
     * Only the low 32 bits of the long are kept.
     */
    public static void addSlot5(FlatBufferBuilder builder, long slot5) {
        builder.addInt(5, (int) slot5, 0);
    }

    public static void addSlot1(FlatBufferBuilder builder, int slot1) {
        builder.addOffset(1, slot1, 0);
    }

    public static void addSlot2(FlatBufferBuilder builder, int slot2) {
        builder.addOffset(2, slot2, 0);
    }

    /**
     * Offset slots point to strings, vectors or tables finished before startEntry.
     */
    public static void addSlot4(FlatBufferBuilder builder, int slot4) {
        builder.addOffset(4, slot4, 0);
    }

    public static int endEntry(FlatBufferBuilder builder) {
        return builder.endTable();
    }

    public static void startEntry(FlatBufferBuilder builder) {
        builder.startTable(7);
    }

}
