/*
 * Empty serializable base type that concrete payment order classes extend.
 */
package com.ixvera.ailove.biz.pay.bean;

import java.io.Serializable;

public abstract class PayOrder implements Serializable {
}
