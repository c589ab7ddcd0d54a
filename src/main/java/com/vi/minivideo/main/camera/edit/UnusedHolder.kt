/*
 * Declares an empty class with no members or behaviour.
 */
package com.vi.minivideo.main.camera.edit

class UnusedHolder
