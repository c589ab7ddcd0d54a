package com.ixvera.framework;

/**
 * 框架占位类
 */
public class FrameworkPlaceholder {
}
