/*
 * Shows one user's profile page: a collapsing header with user info and a photo wall, above a list
 * of material sections. Network callbacks for purchased and template materials pass their results
 * to the main-thread handler as messages. The handler stores each result in a section field and
 * rebuilds the whole adapter list from those fields. User info from the intent is bound at once,
 * then refreshed from a network request and from event-bus and restart updates. Photo wall
 * autoplay follows the resume/stop lifecycle.
 */
package com.ixvera.ailove.biz.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listitem.HeaderItem;
import listitem.ListItemWrapper;

import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserInfoRsp;
import com.duowan.bi.wup.ZB.UserProfile;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.user.behavior.BiProfileScrollViewBehavior;
import com.ixvera.ailove.biz.user.view.UserProfileActionBarLayout;
import com.ixvera.ailove.biz.user.view.UserProfileInfoLayout;
import com.ixvera.ailove.biz.user.view.UserProfilePhotoWallLayout;
import com.ixvera.ailove.entity.MaterialListRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.UserBoughtMaterialsReq;
import com.ixvera.ailove.proto.CustomMaterialListReq;
import com.ixvera.ailove.proto.wup.GetUserInfoRequest;
import com.ixvera.ailove.utils.StatusBarUtil;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.ailove.xfixed.discovery.adapter.ExtendedMomentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import event2.MaterialDeleteEvent;
import event2.UserInfoChangedEvent;

/**
 * The adapter is created in initData, and every section rebuild depends on it, so no response may
 * be handled before initData runs.
 */
public class UserProfileActivity extends BaseActivity {
   private RecyclerView recyclerView;
    private UserBase userBase;
    private ExtendedMomentAdapter adapter;
    private MultiStatusView statusView;
    private long userId=0;
    private long spareId = 0;
    private int momentListType;
    private boolean unusedFlag = false;
    private UserProfileInfoLayout headerLayout;
    private UserProfileActionBarLayout actionBarLayout;
    private UserProfilePhotoWallLayout photoWallLayout;
    /**
     * Filled through handler messages 3 and 4, where 3 clears the list first; while it is empty,
     * the rebuilt list ends with a single placeholder item of type 6.
     */
    private ArrayList<ListItemWrapper> extraSections = new ArrayList();
    private AppBarLayout appBarLayout;


    /**
     * Each header listener opens a full-list screen for the same userId that this page shows.
     */
    private View.OnClickListener customMaterialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UserCustomMaterialListActivity.start(UserProfileActivity.this, userId);
        }
    };

    private View.OnClickListener usedMaterialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UsedMaterialListActivity.start(UserProfileActivity.this,userId);

        }
    };
    /**
     * Bound to the emoticon header, so clicking that header does nothing.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Bound to the purchased-materials header; it reuses the used-material list screen with type
     * 2.
     */
    private View.OnClickListener boughtMaterialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UsedMaterialListActivity.startWithType(UserProfileActivity.this,userId,2);
        }
    };

    /**
     * 拆分功能标签
     */
    private ListItemWrapper emoticonSection;
    /**
     * Each section stays null until its data arrives, and rebuildSectionList leaves out any
     * section that is null, together with its header.
     */
    private ListItemWrapper playedSection;
    private ListItemWrapper templateSection;
    private ListItemWrapper purchasedSection;

    /**
     * Make calls from the main thread
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case stores its payload in a field and then rebuilds, passing msg.what through
            // as the operation; only operation 3 replaces the adapter data, and every other
            // operation appends after a clear.
            switch (msg.what) {
                case 1:
                    playedSection = (ListItemWrapper) msg.obj;
                    rebuildSectionList(msg.what);
                    break;
                case 3:
                case 4: {
                    if (msg.what == 3) {
                        extraSections.clear();
                    }
                    ArrayList<ListItemWrapper> sectionList = (ArrayList<ListItemWrapper>) msg.obj;
                    if (sectionList != null) {
                        extraSections.addAll(sectionList);
                    }
                    rebuildSectionList(msg.what);
                    break;
                }
                case 5: {
                    MaterialListRsp materialListRsp = (MaterialListRsp) msg.obj;
                    List<MaterialItem> materials = materialListRsp.list;
                    // Type 8 is the list item type used for the template row; a response with a
                    // null list sets the section to null, which hides it.
                    templateSection = materials != null ? new ListItemWrapper(8, materials) : null;
                    rebuildSectionList(msg.what);
                    break;
                }
                case 6: {
                    MaterialListRsp materialListRsp = (MaterialListRsp) msg.obj;
                    List<MaterialItem> materials = materialListRsp.list;
                    // Same as case 5, but wraps the list as type 2 for the purchased row.
                    purchasedSection = materials != null ? new ListItemWrapper(2, materials) : null;
                    rebuildSectionList(msg.what);
                    break;
                }
            }
        }
    };

    /**
     * The scope string is "self" when the viewer owns this profile and "other" otherwise; the
     * result comes back through handler message 5.
     */
    private void loadTemplateMaterials(long userId) {
        // request the user's template materials
        CustomMaterialListReq req = new CustomMaterialListReq(userId, isSelf() ? "self" : "other", 1);
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // Skips a response that arrives after the activity is destroyed, so no message
                // reaches the handler and no view is touched after teardown.
                if (isDestroyed()) {
                    return;
                }
                MaterialListRsp rsp = response.getData(CustomMaterialListReq.class);
                // A message is posted only when the data is non-null and the code equals CODE_OK;
                // on failure the template section keeps its previous value.
                if (rsp != null && response.code == ErrorCode.CODE_OK) {
                    Message msg = UserProfileActivity.this.messageHandler.obtainMessage();
                    msg.obj = rsp;
                    msg.what = 5;
                    UserProfileActivity.this.messageHandler.sendMessage(msg);
                }
            }
        }, CachePolicy.CACHE_NET, req);
    }

    /**
     * Refreshes the header from the server. The result is bound only when both the profile and its
     * base are present, so a partial response leaves the intent's user info on screen.
     */
    private void loadUserInfo(long userId) {
        final GetUserInfoRequest req = new GetUserInfoRequest(userId);
        requestWup(new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                if (isDestroyed()) {
                    return;
                }
                int _ret = response.getResultCode(GetUserInfoRequest.class);
                UserInfoRsp rsp = response.getResult(GetUserInfoRequest.class);
                // A result code of 0 or higher counts as success here.
                if (_ret > -1 && rsp != null) {
                    if (rsp.tProfile != null && rsp.tProfile.tBase != null) {
                        UserBase userBase = rsp.tProfile.tBase;
                        bindUserBase(userBase);
                    }

                }
            }
        }, CachePolicy.CACHE_NET, req);

    }

    /**
     * Rebuilds the full section list from the fields each time, so the order stays fixed at
     * purchased, template, played, emoticon, then the extras or the placeholder. For example, with
     * only a template section set and no extras, operation 5 appends [template header, template
     * row, type-6 placeholder] onto the cleared adapter.
     */
    private void rebuildSectionList(int operation) {
        ArrayList<ListItemWrapper> lists = new ArrayList<>();
        // Clears the adapter first, so when addData appends below, no sections from an earlier
        // rebuild remain.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();;
        if (emoticonSection != null || playedSection != null || templateSection != null) {
        }
        if (purchasedSection != null) {
            // The header text and the click target depend on isSelf(), so the same section reads
            // as "my" or "TA's" content.
            String leftText = isSelf() ? "我购买的素材" : "TA购买的素材";
            lists.add(new ListItemWrapper(0,
                    new HeaderItem(leftText, true, boughtMaterialClickListener)));
            lists.add(purchasedSection);
        }
        if (templateSection != null) {
            String leftText = isSelf() ? "我的改图模版" : "TA的改图模版";
            lists.add(new ListItemWrapper(0,
                    new HeaderItem(leftText, true, customMaterialClickListener)));
            lists.add(templateSection);
        }
        if (playedSection != null) {
            String leftText = isSelf() ? "我玩过的素材" : "TA玩过的素材";
            lists.add(new ListItemWrapper(0,
                    new HeaderItem(leftText, true, usedMaterialClickListener)));
            lists.add(playedSection);
        }
        if (emoticonSection != null) {
            String leftText = isSelf() ? "我的表情包" : "TA的表情包";
            lists.add(new ListItemWrapper(0,
                    new HeaderItem(leftText, true, emptyClickListener)));
            lists.add(emoticonSection);
        }
        // An empty extras list puts a type-6 placeholder in its place, so a placeholder always
        // ends the list.
        if (extraSections.size() == 0) {
            lists.add(new ListItemWrapper(6, null));
        } else {
            lists.addAll(extraSections);
        }
        // Operation 3 swaps in a new list through setNewData; the others rely on the clear above
        // and then add.
        if (operation == 3) {
            adapter.setNewData(lists);

        } else {
            adapter.addData(lists);
        }
    }

    /**
     * The extra keys written here are the ones initLayout and initData read back; fromWhere is
     * only reported and is not passed on.
     */
    public static void launch(Context context, long userId, UserBase userBase,
                              int momentListType, String fromWhere, String followActionStatKey) {
        EventReporter.reportEventWithContentDefault("EnterProfileFromWhereEvent", fromWhere);
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("ext_user_base", userBase);
        intent.putExtra("ext_moment_list_type", momentListType);
        intent.putExtra("ext_follow_action_stat_key", followActionStatKey);
        context.startActivity(intent);
    }


    /**
     * Stores the base even when it is null, but binds the header, title and photo wall only when
     * it is non-null.
     */
    private void bindUserBase(UserBase userBase) {
        this.userBase = userBase;
        if(userBase != null) {
            headerLayout.bindUserInfo(userBase, userId, isSelf());
            actionBarLayout.setTitle(this.userBase.sNickname, isSelf());
            photoWallLayout.setPhotos(this.userBase.vPic,isSelf());
        }
    }

    /**
     * True only when a user is logged in, the local profile and its id exist, and that uid equals
     * the userId of this page.
     */
    public boolean isSelf() {
        UserProfile profile = UserModel.getUserProfile();
        if (UserModel.isLogined() && profile != null && profile.tId != null && profile.tId.lUid == userId) {
            return true;
        }
        return false;
    }


    /**
     * Uses the views that initLayout found, so it must run after initLayout has returned true.
     */
    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        adapter = new ExtendedMomentAdapter(this, momentListType);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(statusView);

        // Shows the user info passed in the intent at once, before the network refresh in
        // loadUserInfo replaces it.
        if (userBase != null) {
            bindUserBase(userBase);
        }

        // load the purchased materials
        loadDefaultMaterials(userId);
        // load the user info
        loadUserInfo(userId);
        loadTemplateMaterials(userId);
        headerLayout.setFollowActionStatKey(getIntent().getStringExtra("ext_follow_action_stat_key"));

    }


    @Override
    public void initListeners() {
        headerLayout.bindClickListeners(isSelf());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // Casts the app bar's behavior from its layout params; the layout must set a
        // BiProfileScrollViewBehavior on the app bar for the cast to work.
        BiProfileScrollViewBehavior behavior = (BiProfileScrollViewBehavior) params.getBehavior();

        behavior.setActivity(this);
    }


    @Override
    public boolean initLayout() {

        userBase = (UserBase) getIntent().getSerializableExtra("ext_user_base");
        // The user id defaults to 0, so 0 stands for no id; the page refuses to open only when the
        // user base is missing as well.
        userId = getIntent().getLongExtra("user_id", 0);
        momentListType = getIntent().getIntExtra("ext_moment_list_type", -2);
        if (userBase == null && userId == 0) {
            // invalid user
            return false;
        }
        setContentView(R.layout.user_profile_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        StatusBarUtil.applyImmersion(this);
        recyclerView = findViewById(R.id.base_brv);
        headerLayout = findViewById(R.id.user_profile_header_layout);
        photoWallLayout = findViewById(R.id.photo_wall_layout);
        actionBarLayout=findViewById(R.id.action_bar_layout);
        appBarLayout = findViewById(R.id.appbarlayout);
        headerLayout.setActionBarLayout(actionBarLayout);
        photoWallLayout.initAdapter(getPageId());
        statusView = new MultiStatusView(this);
        // Status 1 is set before any data loads; the view is then used as the adapter's empty view
        // in initData.
        statusView.setStatus(1);
        statusView.setEmptyText("暂无内容~");
        statusView.setErrorText("加载失败");

        return true;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public int getPageId() {
        // The page id depends on whether the viewer owns the profile; it is also passed to the
        // photo wall adapter in initLayout.
        return isSelf() ? 4 : 2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoWallLayout != null){
            // Tells the photo wall the page is gone so it can stop its own work; the null check
            // covers an early exit from initLayout.
            photoWallLayout.setDestroy(true);
        }

    }


    @Subscribe
    public void onEventMainThread(UserInfoChangedEvent event) {
        // Handles events for this page's user only. It binds with the self flag set to true and
        // updates the photos only when the event carries a base.
        if (event.userId == userId) {
            headerLayout.bindUserInfo(event.userBase, event.userId, true);
            UserBase userBase = event.userBase;
            if (userBase != null){
                photoWallLayout.setPhotos(userBase.vPic,true);
            }
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        UserProfile profile = UserModel.getUserProfile();
        // Back from another screen, this re-binds the owner's own page from the locally cached
        // profile, so edits made elsewhere show without a network call.
        if (userBase != null && isSelf() && profile != null && profile.tBase != null) {
            this.bindUserBase(profile.tBase);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Autoplay starts on each resume and stops in onStop below, so the wall cycles only while
        // the page can be seen.
        if (photoWallLayout != null){
            photoWallLayout.startAutoPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (photoWallLayout != null){
            photoWallLayout.stopAutoPlay();
        }
    }

    @Subscribe
    public void onEventMainThread(MaterialDeleteEvent event) {
        // A deleted material may be one of this user's templates, so the template section is
        // reloaded; the new result replaces it through message 5.
        loadTemplateMaterials(userId);
    }
    /**
     * Requests the first page of the user's purchased materials; a success arrives as handler
     * message 6.
     */
    private void loadDefaultMaterials(long userId) {
        // request the user's purchased materials
        UserBoughtMaterialsReq req = new UserBoughtMaterialsReq(userId, 1);
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                if (isDestroyed()) {
                    return;
                }
                MaterialListRsp rsp = (MaterialListRsp) response.getData(UserBoughtMaterialsReq.class);
                // Unlike the template request, any code of 0 or higher with data counts as success
                // here.
                if (response.code > -1 && rsp != null) {
                    Message msg = UserProfileActivity.this.messageHandler.obtainMessage();
                    msg.obj = rsp;
                    msg.what = 6;
                    UserProfileActivity.this.messageHandler.sendMessage(msg);
                }
            }
        }, CachePolicy.CACHE_NET, req);
    }
}
