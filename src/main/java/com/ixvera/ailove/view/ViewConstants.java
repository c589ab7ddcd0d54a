/*
 * Empty final class; it declares no constants or methods.
 */
package com.ixvera.ailove.view;

public final class ViewConstants {
}
