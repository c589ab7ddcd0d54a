/*
 * Declares an empty final class that holds no constants or members.
 */
package com.ixvera.ailove.materiallibrary;

public final class MaterialLibConstants {

}
