/*
 * Throwable carrying an integer code and content text; neither reaches Throwable's own message.
 */
package com.dralavo.davinci.editor.module.exception

class DeException(
        val code: Int,
        val content: String
) : Throwable()
