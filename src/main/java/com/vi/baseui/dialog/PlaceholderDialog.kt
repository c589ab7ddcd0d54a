/*
 * Dialog subclass built over a null context that adds no members.
 */
package com.vi.baseui.dialog

import android.app.Dialog

@Suppress("NULL_FOR_NONNULL_TYPE")
internal class PlaceholderDialog protected constructor() :
    Dialog(null)
