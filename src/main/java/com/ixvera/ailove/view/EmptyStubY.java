package com.ixvera.ailove.view;

/**
 * 占位类
 */

public final class EmptyStubY {
	
}
