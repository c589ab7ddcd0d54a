package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Music Store 模块基类ViewModel
 *
 */
open class MSBaseViewModel(app: Application): AndroidViewModel(app) {

}
