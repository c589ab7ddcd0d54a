/*
 * Holds a rectangle's position and size; only the size is public.
 */
package geometry

class Rect2D(private val posX:Double, private val posY:Double, val width:Double, val height:Double)
