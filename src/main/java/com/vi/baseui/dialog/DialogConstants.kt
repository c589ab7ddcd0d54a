/*
 * Empty class that declares no members, constants or behavior.
 */
package com.vi.baseui.dialog

class DialogConstants {
}
