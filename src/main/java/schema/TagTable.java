/*
 * Static FlatBuffers builder helpers for a three-slot table: startTag, then the addSlotN calls,
 * then endTag.
 */
package schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class TagTable extends Table {

  /**
   * Slots 0 and 2 take inline struct offsets written just before each call; slot 1 takes an offset
   * finished before startTag.
   */
  public static void addSlot0(FlatBufferBuilder builder, int slot0) {
      builder.addStruct(0, slot0, 0);
  }

  public static void addSlot1(FlatBufferBuilder builder, int slot1) {
      builder.addOffset(1, slot1, 0);
  }

  public static void addSlot2(FlatBufferBuilder builder, int slot2) {
      builder.addStruct(2, slot2, 0);
  }

  public static int endTag(FlatBufferBuilder builder) {
      return builder.endTable();
  }

  public static void startTag(FlatBufferBuilder builder) {
      builder.startTable(3);
  }

}
