/*
 * Empty class with no members; it declares nothing and holds no state.
 */
package com.vi.minivideo.databinding.binding;

public class EmptyBindingPlaceholderTwo {
}
