package com.vi.minivideo.main.expression;

/**
 * One tab of the expression list: the group id, its name and its two tab icons.
 */
public class ExpressionTypeInfo {
    public String id;
    public String name;
    public String imgUrlSelected;
    public String imgUrlUnSelected;
}
