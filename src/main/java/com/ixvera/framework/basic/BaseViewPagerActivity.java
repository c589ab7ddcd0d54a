/*
 * Abstract subclass of BaseActivity that adds no behaviour of its own.
 */
package com.ixvera.framework.basic;

public abstract class BaseViewPagerActivity extends BaseActivity{

}
