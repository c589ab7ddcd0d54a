/*
 * Bubble tip popup shown beside an anchor view that toggles on each show call and closes itself
 * after three seconds. show places the bubble from the anchor's screen coordinates on the given
 * Gravity side, or dismisses it when it is already showing. Either way it then sets a
 * shared-preference flag and posts a delayed dismiss on a main-looper handler. dismiss first drops
 * any pending auto-dismiss, so only the latest post can fire.
 */
package com.vi.minivideo.main.camera.edit.view;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.yy.mobile.ui.widget.bubblelayout.BubblePopupWindow;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

public class EffectTipsPopup extends BubblePopupWindow {

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private void scheduleAutoDismiss() {
        CommonPref.instance().putBoolean("pref_edit_tag_remind_popup_state", true);
        handler.postDelayed(dismissRunnable, 3*1000l);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        // This guard turns an auto-dismiss that fires after a manual close into a no-op.
        if (!isShowing()) return;
        super.dismiss();
    }

    @Override
    public void show(View anchor,int dire){
        if (!isShowing()) {
            int[] location=new int[2];
            anchor.getLocationOnScreen(location);

            int[] windowLocation=new int[2];
            anchor.getLocationInWindow(windowLocation);
            MLog.info("EffectTipsPopup","screen location "+location[0]+" - "+location[1]);
            MLog.info("EffectTipsPopup","windowLocation location "+windowLocation[0]+" - "+windowLocation[1]);

            // Gravity values other than these four show nothing, but the auto-dismiss below is
            // still scheduled.
            switch (dire) {
                case Gravity.LEFT:
                    showAtLocation(anchor, Gravity.NO_GRAVITY,location[0]-getMeasuredWidth(),location[1]);
                    break;
                case Gravity.RIGHT:
                    showAtLocation(anchor, Gravity.NO_GRAVITY,location[0]+anchor.getWidth(),location[1]-anchor.getHeight()/2);
                    break;
                case Gravity.TOP:
                    showAtLocation(anchor, Gravity.NO_GRAVITY,location[0]+anchor.getWidth()/2-getMeasuredWidth()/2,location[1]-getMeasureHeight());
                    break;
                case Gravity.BOTTOM:
                    showAsDropDown(anchor);
                    break;
            }
        }else {

            dismiss();
        }

        scheduleAutoDismiss();
    }

    protected EffectTipsPopup() {
        super(null);
    }
}
