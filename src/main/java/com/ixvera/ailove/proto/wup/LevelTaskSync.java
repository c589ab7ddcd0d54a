/*
 * Notifies the zbui notifyTask function of a task of a given type. When the reply reports a
 * level-up, it patches the cached profile, and it can also show a two-second animation overlay.
 * fetchLevelTask is the entry point: it skips the call unless a user is logged in with a profile
 * loaded, runs the request network-only, folds the reply into a LevelUpResult and hands that, or
 * null, to the callback. showLevelUpAnimation is independent of the request and only needs the
 * activity whose window receives the overlay.
 */
package com.ixvera.ailove.proto.wup;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.bi.wup.ZB.LevelTaskReq;
import com.duowan.bi.wup.ZB.LevelTaskRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.dralavo.commonutil.util.Method;
import com.ixvera.ailove.R;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.utils.CommonUtils;

public class LevelTaskSync extends WupTask<LevelTaskRsp> {
    /**
     * Outcome passed to fetchLevelTask's callback: success when iState is 1, message when the
     * server sent text, and forceShow for the -111 case.
     */
    public static class LevelUpResult {
        public boolean success = false;
        public boolean forceShow = false;
        public String message = "";
    }

    public static void fetchLevelTask(final int taskType, final Method.Func1<LevelUpResult, Void> callback) {
        // Returns without ever invoking the callback in this case, so callers must not wait on it.
        if (!UserModel.isLogined() || UserModel.getUserProfile() == null) return;
        LevelTaskSync levelTask = new LevelTaskSync(taskType);
        // All level-task requests share one tag, the class hash code, and run with the ONLY_NET
        // cache policy.
        WupMaster.newTaggedRequest(LevelTaskSync.class.hashCode(), levelTask).execute(CachePolicy.ONLY_NET, new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                int resultCode = response.getResultCode(LevelTaskSync.class);
                LevelTaskRsp rsp = response.getResult(LevelTaskSync.class);
                LevelUpResult result = null;
                // A reply builds a result in only two cases, iState 1 or a non-empty sMsg; any
                // other state with an empty message leaves result null.
                if (resultCode > -1 && rsp != null) {
                    LevelUpResult finalResult = new LevelUpResult();
                    // 提升成功
                    if (rsp.iState == 1) {
                        finalResult.success = true;
                        // 数据发生了改变，需要保证本地数据及时更新
                        UserProfile profile = UserModel.getUserProfile();
                        // The null checks skip the local update when the profile or its base is
                        // absent; only level, title and title URL are copied from the reply.
                        if (profile != null) {
                            UserBase base = profile.tBase;
                            if (base != null) {
                                base.iLevel = rsp.iLevel;
                                base.sTitle = rsp.sTitle;
                                base.sTitleUrl = rsp.sTitleUrl;
                            }
                        }
                        result = finalResult;
                    }
                    else if (!TextUtils.isEmpty(rsp.sMsg)) {
                        finalResult.message = rsp.sMsg;
                        result = finalResult;
                    }
                }
                // Because -111 fails the earlier resultCode > -1 check, result is still null here,
                // and this branch builds one with only forceShow true; for any other task type, a
                // -111 reply reaches the callback as null.
                if (resultCode == -111 && taskType == 1) {
                    result = new LevelUpResult();
                    result.forceShow = true;
                }

                // Runs for every reply, with null when none of the cases above applied.
                callback.invoke(result);
            }
        });
    }

    /**
     * Inflates the overlay layout, adds it to the activity's decor view, plays the level_up_anim
     * frames and removes the overlay after 2000 ms.
     */
    public static void showLevelUpAnimation(final Activity activity) {
        final RelativeLayout root = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.bi_level_up_layout, null);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        // Both listeners return true, consuming every key and touch event so the screen underneath
        // cannot be used while the overlay is shown.
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Casts assume the layout's first child is an ImageView and the drawable resource is an
        // AnimationDrawable; otherwise they throw.
        final ImageView img = (ImageView) root.getChildAt(0);
        img.setImageResource(R.drawable.level_up_anim);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final AnimationDrawable drawable = (AnimationDrawable) img.getDrawable();
        decorView.addView(root);
        drawable.start();
        // Repeating the frames keeps the animation running until the delayed stop, however long
        // one cycle is.
        drawable.setOneShot(false);
        // Focus is requested so that key events go to root's listener and are swallowed there.
        root.requestFocus();
        // After 2000 ms the animation is stopped, the drawable is released from the image and the
        // overlay is removed, which gives input back to the activity.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawable.stop();
                img.setImageDrawable(null);
                decorView.removeView(root);
            }
        }, 2000);
    }

    /**
     * Copied into iTaskType; the -111 check in fetchLevelTask uses the method parameter, not this
     * field.
     */
    int taskType;
    public LevelTaskSync(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "notifyTask";

        LevelTaskReq req = new LevelTaskReq();
        // Built with createUserId(true), as in ComplainDraft and PostMoment.
        req.tId = CommonUtils.createUserId(true);
        req.iTaskType = taskType;

        f.put("tReq", req);
    }

    @Override
    protected LevelTaskRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        LevelTaskRsp rsp = null;
        if (response != null && resultCode > -1) {
            rsp = response.getByClass("tRsp", new LevelTaskRsp());
        }
        return rsp;
    }
}
