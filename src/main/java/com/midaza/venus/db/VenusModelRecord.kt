/*
 * Room row for one resource type: type is the primary key, so the table keeps at most one record
 * per type, alongside its zip URL, md5, version and optional file list.
 */
package com.midaza.venus.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "venus_model")
data class VenusModelRecord(
    /** 资源类型 */
    @PrimaryKey
    @ColumnInfo(name = "type")
    val type: String,
    /** Zip文件下载地址 */
    @ColumnInfo(name = "zipUrl")
    val zipUrl: String,
    /** 完整资源文件md5 */
    @ColumnInfo(name = "md5")
    val md5: String,
    /** 资源版本号 */
    @ColumnInfo(name = "version")
    val version: String,
    /** 文件列表 */
    @ColumnInfo(name = "fileList")
    val fileList: String?,
)
