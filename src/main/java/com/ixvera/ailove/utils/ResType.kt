/*
 * Classifies a resource as a picture, a video or anything else.
 */
package com.ixvera.ailove.utils

/**
 * 资源类型
 */
enum class ResType {
    PICTURE, VIDEO, OTHER
}
