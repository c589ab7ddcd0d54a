/*
 * Declares no members; being final, no class can extend it.
 */
package com.ixvera.ailove.common.view.tooltip;

public final class TooltipConstants {
}
