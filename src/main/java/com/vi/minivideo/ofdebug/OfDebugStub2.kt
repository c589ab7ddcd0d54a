/*
 * Declares an empty class with no members, state or behavior.
 */
package com.vi.minivideo.ofdebug

class OfDebugStub2
