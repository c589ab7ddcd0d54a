/*
 * Declares an empty class with no members or state.
 */
package com.vi.baseapi.service.user

class UserModuleMarker
