/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.ixvera.bi.videoeditor.utils

class UtilsMarker
