/*
 * Empty public class with no fields or methods.
 */
package com.ixvera.bi.videoeditor.util;

public class Placeholder {
}
