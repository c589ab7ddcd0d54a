/*
 * Confirm-dialog listener whose onConfirm callback does nothing at all.
 */
package com.vi.minivideo.main.camera.edit.utils;

import com.vi.baseui.dialog.ConfirmDialog;

class ExperienceVideoUtil$1
	extends ConfirmDialog.Builder.ConfirmListener
{
	@Override
	public void onConfirm()
	{
	}
}
