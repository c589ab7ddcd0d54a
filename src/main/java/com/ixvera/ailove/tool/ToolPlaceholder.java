/*
 * Empty final class with no members, state or behavior.
 */
package com.ixvera.ailove.tool;

public final class ToolPlaceholder {

}
