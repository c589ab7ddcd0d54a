/*
 * Declares an empty class with no members or behavior.
 */
package com.ixvera.ailove.biz.member

class MemberStub
