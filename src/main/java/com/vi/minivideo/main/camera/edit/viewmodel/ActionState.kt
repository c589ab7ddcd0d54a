/*
 * Annotation with source retention, so it is absent at run time.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

@Retention(AnnotationRetention.SOURCE)
annotation class ActionState
