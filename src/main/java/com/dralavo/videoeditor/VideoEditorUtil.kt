/*
 * Holds one empty class declaration with no members.
 */
package com.dralavo.videoeditor

class VideoEditorUtil
