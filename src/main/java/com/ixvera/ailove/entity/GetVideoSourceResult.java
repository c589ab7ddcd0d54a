/*
 * Pairs a bi_id with its video_source string; unlike the other entity classes here, it is not
 * Serializable.
 */
package com.ixvera.ailove.entity;

public class GetVideoSourceResult {
    public String bi_id;
    public String video_source;
}
