/*
 * Backs the "me" tab, a pull-to-refresh page with two buttons and a development-only server
 * switch. The buttons open settings and the saved local video list, and each click also logs an
 * analytics event. createView registers with EventBus and finds the views, which initViews then
 * wires up, so createView must run first. Profile and logout events call initData, which starts
 * the header's auto refresh. The server switch stores a test-or-production flag in preferences.
 * onDestroy ends the EventBus registration.
 */
package com.ixvera.ailove.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavo.commonutil.util.PrefUtil;
import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.BaseFragment;
import com.ixvera.ailove.R;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.view.ptr.BiPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event2.LogoutEvent;
import event2.UserInfoChangedEvent;
import event2.UserProfileEvent;

public class NewMeMainFragment extends BaseFragment implements View.OnClickListener{
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private BiPtrFrameLayout ptrLayout;
    private ImageView settingIcon;
    private View recordVideoLayout;

    // Toggle between test and production server address, shown only on dev channel
    private void initAddressToggle(View view) {
        final TextView tvAddressType = view.findViewById(R.id.change_address_type);

        // Only the development channel shows the switch; the label reflects the stored flag, whose
        // default false reads as production.
        if (!AppContextUtils.isDevChannel(getContext())) {
            tvAddressType.setVisibility(View.GONE);
        } else {
            tvAddressType.setVisibility(View.VISIBLE);
            tvAddressType.setText(PrefUtil.getBoolean(R.string.pref_key_is_test_address, false)
                    ? "当前是测试环境" : "当前是正式环境");

            tvAddressType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read fresh on each click, and both branches store its negation.
                    // The label then shows the new value: a stored false becomes true and the
                    // label switches to the test text.
                    boolean isTest = PrefUtil.getBoolean(R.string.pref_key_is_test_address, false);

                    if (isTest) {
                        PrefUtil.putBoolean(R.string.pref_key_is_test_address, !isTest);
                    } else {
                        PrefUtil.putBoolean(R.string.pref_key_is_test_address, !isTest);
                    }
                    tvAddressType.setText(!isTest ? "当前是测试环境" : "当前是正式环境");
                }
            });
        }
    }

    @Override
    protected void initViews() {
        settingIcon.setOnClickListener(this);
        recordVideoLayout.setOnClickListener(this);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh calls initData again only when no user is logged in.
                if (!UserModel.isLogined()) {
                    initData();
                }
                // The page holds no loaded data, so each refresh ends here and the header closes.
                frame.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default check, which allows a pull only when the content is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Pairs with the unregister in onDestroy; EventBus throws if the same object registers
        // twice.
        EventBus.getDefault().register(this);
        View contentView = View.inflate(getActivity(), R.layout.new_me_main_fragment, null);
        // Runs on the inflated view before the fields are assigned, since the toggle needs only
        // its own TextView.
        initAddressToggle(contentView);
        ptrLayout = contentView.findViewById(R.id.ptr_frame_layout);
        settingIcon = contentView.findViewById(R.id.setting_iv);
        recordVideoLayout = contentView.findViewById(R.id.record_video_ll);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Each case opens its screen and then logs its own analytics event name.
        switch (v.getId()) {
            case R.id.setting_iv:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                MobclickAgent.onEvent(getActivity(), "memaintabsettingclick");
                break;
            case R.id.record_video_ll:
                startActivity(new Intent(getActivity(), LocalEditedBrowseActivity.class));
                MobclickAgent.onEvent(getActivity(), "memaintabsavedvideoclick");
                break;
        }
    }

    @Override
    protected void onVisible() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        // With @Subscribe's default thread mode, this runs on the posting thread whatever its
        // name, and initData touches ptrLayout.
        if (event != null) {
            initData();
        }
    }

    @Subscribe
    public void onEventMainThread(LogoutEvent event) {
        if (event != null) {
            initData();
        }
    }

    @Subscribe
    public void onEventMainThread(UserInfoChangedEvent event) {
    }


    @Override
    protected void initData() {
        // Shows the refresh header and leads into onRefreshBegin above, where the refresh always
        // ends at once.
        ptrLayout.autoRefresh();
    }
}
