/*
 * Declares an empty final class that holds no data and cannot be subclassed.
 */
package com.ixvera.bi.videoeditor.pojo;

public final class PojoHolder {

}
