package com.ixtebex.lang.net;

/**
 * 占位用的空类
 */
public class ProtoPlaceholder
{
}
