/*
 * Declares an empty class in the segment package, with no members.
 */
package com.dralavo.davinci.editor.segment

class SegmentUtils
