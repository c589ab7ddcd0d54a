/*
 * Has no fields and serves only as a typed, empty, Serializable response.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class HandleBallEmoticonRsp implements Serializable {
}
