/*
 * Holds two public float coordinates and a private third value.
 */
package geometry

class Vector3(val posX:Float,val posY:Float,private val value:Float)
