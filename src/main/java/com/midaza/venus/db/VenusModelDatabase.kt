/*
 * Room database, schema version 1, holding only the venus model table and its DAO.
 */
package com.midaza.venus.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [VenusModelRecord::class], version = 1)
abstract class VenusModelDatabase : RoomDatabase() {

    abstract val venusModelDao: VenusModelDao

}
