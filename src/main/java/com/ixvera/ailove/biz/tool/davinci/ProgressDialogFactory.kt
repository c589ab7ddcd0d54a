package com.ixvera.ailove.biz.tool.davinci

import com.dralavo.davinci.DefaultDialogFactory
import com.dralavo.davinci.DialogFactory

/**
 * The editor's dialogs, as the editor draws them by default.
 */
class ProgressDialogFactory : DialogFactory by DefaultDialogFactory()
