/*
 * Static FlatBuffers builder helpers for a nine-slot table. Call startConfig, then any addSlotN
 * calls, then endConfig, which returns the finished table's offset. As with any FlatBuffers field,
 * a value equal to its default of 0 is left out unless the builder forces defaults.
 */
package schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ConfigTable extends Table {

  /**
   * The long is cast to int, so only its low 32 bits are stored.
   */
  public static void addSlot3(FlatBufferBuilder builder, long slot3) {
      builder.addInt(3, (int) slot3, 0);
  }

  /**
   * addStruct accepts only a struct written immediately before this call, at the builder's current
   * offset.
   */
  public static void addSlot0(FlatBufferBuilder builder, int slot0) {
      builder.addStruct(0, slot0, 0);
  }

  public static void addSlot4(FlatBufferBuilder builder, int slot4) {
      builder.addStruct(4, slot4, 0);
  }

  public static void addSlot8(FlatBufferBuilder builder, long slot8) {
      builder.addInt(8, (int) slot8, 0);
  }

  /**
   * The offset must point to an object finished before startConfig, because FlatBuffers cannot
   * build nested objects while a table is open.
   */
  public static void addSlot1(FlatBufferBuilder builder, int slot1) {
      builder.addOffset(1, slot1, 0);
  }

  public static void addSlot7(FlatBufferBuilder builder, int slot7) {
      builder.addOffset(7, slot7, 0);
  }

  public static void addSlot5(FlatBufferBuilder builder, int slot5) {
      builder.addOffset(5, slot5, 0);
  }

  /**
   * Truncated to 16 bits, so 70000 is stored as 4464.
   */
  public static void addSlot2(FlatBufferBuilder builder, int slot2) {
      builder.addShort(2, (short) slot2, 0);
  }

  public static void addSlot6(FlatBufferBuilder builder, int slot6) {
      builder.addOffset(6, slot6, 0);
  }

  public static int endConfig(FlatBufferBuilder builder) {
      return builder.endTable();
  }

  public static void startConfig(FlatBufferBuilder builder) {
      builder.startTable(9);
  }

}
