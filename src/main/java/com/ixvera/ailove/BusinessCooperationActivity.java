/*
 * Static page showing the business cooperation layout under a fixed title, registered as page id
 * 4.
 */
package com.ixvera.ailove;

/** 商务合作页面 */
public class BusinessCooperationActivity extends BaseActivity {
  @Override
  public int getPageId() {
    return 4;
  }

  @Override
  public boolean initLayout() {
    setContentView(R.layout.business_cooperation_activity);
    setTitleText("商务合作");
    return true;
  }
}
