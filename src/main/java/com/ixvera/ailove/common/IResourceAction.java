/*
 * Lets a page be asked to save or share what it shows.
 */
package com.ixvera.ailove.common;

public interface IResourceAction {
    /**
     * 保存资源
     */
    void shouldSaveResource();

    /**
     * 分享资源
     */
    void shouldShareResource();
}
