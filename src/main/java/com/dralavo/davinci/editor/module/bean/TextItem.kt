package com.dralavo.davinci.editor.module.bean

import java.io.Serializable

/**
 * One item of a text category page.
 */
class TextItem : Serializable
