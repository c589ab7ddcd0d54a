/*
 * Declares an empty public class with no fields or methods.
 */
package com.vi.minivideo.main.camera.edit.utils;

public class EmptyHelper{
}
