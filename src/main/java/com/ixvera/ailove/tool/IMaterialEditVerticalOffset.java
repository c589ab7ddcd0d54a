package com.ixvera.ailove.tool;

/**
 * 定义编辑界面的垂直偏移
 */
public interface IMaterialEditVerticalOffset {
	
	/**
	 * 获取定义的偏移值
	 */
	int coordinatorVerticalOffset();
	
}
