package com.ixvera.ailove.tool.bean;

/**
 * A row of the material edit list; itemType 0, 1 (a separator row) or 2 picks its layout.
 */
public class MaterialListComment {
    public int itemType;
}
