/*
 * Writes a 16-byte, 8-aligned struct inline and returns its offset. Because the builder writes
 * backwards, the struct holds low as an int at byte 0, four bytes of padding, then high at byte 8.
 */
package schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

public final class LongPairTable extends Struct {

    public static int createLongPair(FlatBufferBuilder builder, long low, long high) {
        builder.prep(8, 16);
        builder.putLong(high);
        builder.pad(4);
        builder.putInt((int) low);
        return builder.offset();
    }

}
