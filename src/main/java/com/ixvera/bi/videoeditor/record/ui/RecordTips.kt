package com.ixvera.bi.videoeditor.record.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

import kotlin.jvm.JvmOverloads

/**
 * 录制页的提示气泡
 */
class RecordTips @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr)
