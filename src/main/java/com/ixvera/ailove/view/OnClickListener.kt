/*
 * Callbacks for the three policy links that UserPrivacyPolicyView makes clickable.
 */
package com.ixvera.ailove.view

interface OnClickListener {
    fun onUserAgreementClick()
    fun onPrivacyPolicyClick()
    fun onLoginPolicyClick()
}
