package com.ixvera.ailove.account.loginudb;

/**
 * The third-party account info that the sign-in SDK hands back as JSON (ThirdInfo.mThirdInfo),
 * read by ThirdLoginBase to fill the new user's name and icon.
 */
public class UdbLoginInfo {
    public String userId;
    public String token;
}
