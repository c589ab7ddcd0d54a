/*
 * Empty class that declares no constants or any other members.
 */
package com.vi.basesdk.arouter

class ARouterConstants {
}
