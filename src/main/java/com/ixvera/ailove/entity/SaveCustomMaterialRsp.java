/*
 * Empty serializable response type; it declares no fields or methods.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class SaveCustomMaterialRsp implements Serializable {
}
