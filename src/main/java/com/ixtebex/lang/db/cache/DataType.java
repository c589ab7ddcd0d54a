package com.ixtebex.lang.db.cache;

/**
 * The type of the value in a dbCache row, stored in its dataType column.
 */
enum DataType {
    STRING(1), BYTES(2), INTEGER(3), LONG(4), BOOLEAN(5), FLOAT(6), DOUBLE(7);

    final int value;

    DataType(int value) {
        this.value = value;
    }
}
