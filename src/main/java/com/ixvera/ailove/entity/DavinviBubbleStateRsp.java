/*
 * Holds show_bubble and id, both ints, from a bubble state query.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class DavinviBubbleStateRsp implements Serializable {
    public int show_bubble;

    public int id;
}
