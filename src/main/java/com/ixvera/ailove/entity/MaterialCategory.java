/*
 * Names a material category by its type key and display name.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class MaterialCategory implements Serializable {
    public String type;
    public String name;
}
