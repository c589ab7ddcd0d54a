/*
 * Serializable holder for a single package-private video URL string.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class MaterialVideoShareRsp implements Serializable {
    String video_url;
}
