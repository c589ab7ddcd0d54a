/*
 * Holds one mutable boolean, false until same-package code sets it.
 */
package com.ixvera.framework.basic;

public class FlagHolder {
    boolean flag = false;
}
