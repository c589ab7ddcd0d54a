/*
 * An empty class with no fields or methods in this package.
 */
package com.ixvera.ailove.biz.view;

public class ViewPlaceholder {}
