/*
 * Wraps the single get_ad int from an external ad toggle response.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class ExternalADToggle implements Serializable {
    public int get_ad;
}
