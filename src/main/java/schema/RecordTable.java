/*
 * Static FlatBuffers builder helpers for an eight-slot table, used as startRecord, then the
 * addSlotN calls, then endRecord.
 */
package schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class RecordTable extends Table {

    public static void addSlot3(FlatBufferBuilder builder, int slot3) {
        builder.addOffset(3, slot3, 0);
    }

    public static void addSlot4(FlatBufferBuilder builder, int slot4) {
        // Struct slots take an offset that was written inline just before the call.
        builder.addStruct(4, slot4, 0);
    }

    public static void addSlot5(FlatBufferBuilder builder, int slot5) {
        builder.addStruct(5, slot5, 0);
    }

    public static void addSlot7(FlatBufferBuilder builder, int slot7) {
        builder.addStruct(7, slot7, 0);
    }

    /**
     * Stored as an int, so values above 2147483647 wrap to negative numbers.
     */
    public static void addSlot0(FlatBufferBuilder builder, long slot0) {
        builder.addInt(0, (int) slot0, 0);
    }

    public static void addSlot1(FlatBufferBuilder builder, int slot1) {
        // Offset slots refer to objects finished before startRecord.
        builder.addOffset(1, slot1, 0);
    }

    /**
     * Unlike the int slots, this slot keeps all 64 bits of the long.
     */
    public static void addSlot2(FlatBufferBuilder builder, long slot2) {
        builder.addLong(2, slot2, 0L);
    }

    public static int endRecord(FlatBufferBuilder builder) {
        return builder.endTable();
    }

    public static void startRecord(FlatBufferBuilder builder) {
        builder.startTable(8);
    }

}
