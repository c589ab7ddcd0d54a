package com.vi.baseui.dialog

// 弹框优先级
@Retention(AnnotationRetention.SOURCE)
annotation class DialogPriority
