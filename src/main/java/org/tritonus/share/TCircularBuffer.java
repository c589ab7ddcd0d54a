package org.tritonus.share;

public class TCircularBuffer {
}
