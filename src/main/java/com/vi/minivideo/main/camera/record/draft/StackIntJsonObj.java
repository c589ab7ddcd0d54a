/*
 * JSON wrapper holding an Integer stack in its stackValue field.
 */
package com.vi.minivideo.main.camera.record.draft;

import com.yy.mobile.util.DontProguardClass;

import java.util.Stack;

@DontProguardClass
public class StackIntJsonObj {
    public Stack<Integer> stackValue;
}
