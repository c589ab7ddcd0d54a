package com.ixvera.ailove.biz.tool.davinci

import com.dralavo.davinci.DefaultDavinciService
import com.dralavo.davinci.editor.module.api.DavinciService

/**
 * The editor's sticker and background lists, from the editor's own server.
 */
class DavinciServiceImpl : DavinciService by DefaultDavinciService()
