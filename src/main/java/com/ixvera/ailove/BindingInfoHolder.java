/*
 * Empty class whose only content is the data-binding library's BindingBuildInfo annotation.
 */
package com.ixvera.ailove;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class BindingInfoHolder {
}
