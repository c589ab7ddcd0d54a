/*
 * One font lookup result: name, path and a status code.
 */
package com.ixvera.ailove.entity;

public class GetFontByNameResult {
    public String font_name;
    public String font_path;
    public int code;
}
