/*
 * Empty final class with no members, state or behavior.
 */
package com.ixvera.ailove.common.view.subsampling;

public final class SubsamplingPlaceholderB {
}
