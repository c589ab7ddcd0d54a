/*
 * Room data access for the venus_model table, keyed by type: reads all rows or one type, writes
 * rows with replace-on-conflict so a reinserted type overwrites its old row, and updates or
 * deletes single rows.
 */
package com.midaza.venus.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface VenusModelDao {

    @Query("SELECT * FROM VENUS_MODEL")
    fun loadAll(): List<VenusModelRecord>?

    @Query("SELECT * FROM VENUS_MODEL WHERE type =:type")
    fun loadVenusModelByType(type: String): VenusModelRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(venusModelRecord: VenusModelRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun inserts(vararg venusModelRecord: VenusModelRecord)

    @Update
    fun update(venusModelRecord: VenusModelRecord)

    @Delete
    fun delete(venusModelRecord: VenusModelRecord)

}
