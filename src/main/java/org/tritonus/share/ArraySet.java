package org.tritonus.share;

public class ArraySet {
}
