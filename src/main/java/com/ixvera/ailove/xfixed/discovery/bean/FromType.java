/*
 * Names the page a moment list was opened from; NULL is the default.
 */
package com.ixvera.ailove.xfixed.discovery.bean;

public enum FromType {
    NULL,
    MATERIAL_PAGE_RECOMMENDED_MOMENT, // 这个类中用来区分
}
