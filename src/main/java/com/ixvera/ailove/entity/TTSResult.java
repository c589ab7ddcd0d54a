/*
 * Holds text, url, an int result code and a message.
 */
package com.ixvera.ailove.entity;

public class TTSResult {
    public String text;
    public String url;
    public int result_code;
    public String msg;
}
