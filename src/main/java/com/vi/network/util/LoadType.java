package com.vi.network.util;

/**
 * @Class: LoadType
 * @Description: 请求类型
 */
public enum LoadType {

    /**
     * 第一次数据
     */
    FIRST_IN,

    /**
     * 上拉加载
     */
    PULL_UP,

    /**
     * 下拉刷新
     */
    PULL_DOWN,

    /**
     * 仅刷新
     */
    JUST_REFRESH;




}
