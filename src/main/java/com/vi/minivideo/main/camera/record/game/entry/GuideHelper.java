/*
 * Shows a guide dialog when an expression item is selected. Each GameExpressionEvent from the Sly
 * bus is checked for a guide section, and a per-item rule decides whether to show it. Show-once
 * guides are tracked with a shared-preference flag keyed by the item's numeric image id. Showing a
 * guide posts GuideShowEvent(true) so EnterGameManager can hide its game list. After destroy
 * unsubscribes and drops the fragment manager, no guide is shown.
 */
package com.vi.minivideo.main.camera.record.game.entry;

import androidx.fragment.app.FragmentManager;

import com.vi.basesdk.util.ParseUtil;
import com.vi.minivideo.main.camera.record.game.compoent.GuideComponent;
import com.vi.minivideo.main.camera.record.game.data.GuideForGame;
import com.vi.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.main.expression.ExpressionExtInfo;
import com.vi.minivideo.main.expression.ExpressionInfo;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import expressionevent.GameExpressionEvent;
import expressionevent.GuideShowEvent;

import tv.athena.annotation.MessageBinding;

/**
 *  指引图相关的逻辑
 *
 */
public class GuideHelper {

    private FragmentManager fragmentManager;

    private GuideComponent guideComponent;

    public GuideHelper(FragmentManager fragmentManager) {
        tv.athena.core.sly.Sly.Companion.subscribe(this);
        this.fragmentManager = fragmentManager;
        this.guideComponent = GuideComponent.newInstance();
    }

    /**
     * showFlag 1 shows every time and clears the stored flag; 0 shows once per item id and records
     * the flag on first display; any other value never shows. Example: image id "12" with flag 0
     * reads key PRE_KEY_GUIDE12, which starts false, so it shows and writes true, and a later
     * selection then finds true and returns false.
     */
    private boolean shouldShowGuide(ExpressionInfo expressionItem) {
        GuideForGame data = expressionItem.expandJsonObj.guide;
        int showFlag = data.showFlag;
        if(showFlag == 1) {
            MLog.info("GuideHelper", "isShowGuide SHOW_EVETY_TIME");
            markGuideShowed(expressionItem, false);
            return true;
        } else if (showFlag == 0) {
            MLog.info("GuideHelper", "isShowGuide SHOW_ONE_TIME");
            // A non-numeric image id cannot be tracked, so its show-once guide is skipped.
            int id = ParseUtil.parseIntOrDefault(expressionItem.mImgId, -1);
            if (id == -1) {
                MLog.info("GuideHelper", "isShowGuide unknowId:" + expressionItem.mImgId);
                return false;
            }
            boolean showed = CommonPref.instance().getBoolean(PREF_KEY_GUIE_SHOWED + id, false);
            MLog.info("GuideHelper", "isShowGuide showed:" + showed);
            if(showed) {
                return false;
            }
            markGuideShowed(expressionItem, true);
            return true;
        } else {
            MLog.info("GuideHelper", "isShowGuide unknow showFlag:" + data.showFlag);
            return false;
        }
    }

    /**
     * Items whose image id is not numeric leave the preferences untouched.
     */
    private void markGuideShowed(ExpressionInfo expressionItem, boolean show) {
        int id = ParseUtil.parseIntOrDefault(expressionItem.mImgId, -1);
        if(id == -1) {
            return;
        }
        CommonPref.instance().putBoolean(PREF_KEY_GUIE_SHOWED + id, show);
    }

    private void showGuide(GuideForGame data) {
        // After destroy, nothing is shown and no event is sent.
        if(fragmentManager != null) {
            this.guideComponent.setGuide(data);
            this.guideComponent.show(fragmentManager, "GuideHelper");
            tv.athena.core.sly.Sly.Companion.send(new GuideShowEvent(true));
        }
    }

    public void destroy() {
        tv.athena.core.sly.Sly.Companion.unsubscribe(this);
        fragmentManager = null;
    }

    /**
     * Reached through the bus binder. Returns early when the info, the expand JSON or the guide is
     * missing; when the guide is to be shown, it reports the statistic and tags the guide with the
     * item's image id before display.
     */
    @MessageBinding
    public void onSelectExpressionItem(GameExpressionEvent event) {
        ExpressionExtInfo extInfo = event.extInfo;
        MLog.debug("GuideHelper", "onSelectExpressionItem extInfo =" + extInfo);
        ExpressionInfo expressionInfo = extInfo.expressionInfo;
        if(expressionInfo == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem expressionInfo is null");
            return;
        }
        ItemExpandJson expandJson = expressionInfo.expandJsonObj;
        if(expandJson == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem expandJsonObj is null");
            return;
        }
        GuideForGame guideForGame = expandJson.guide;
        if(guideForGame == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem guide is null");
            return;
        }
        if (shouldShowGuide(expressionInfo)) {
            CameraStatistics.reportTimesThree(expressionInfo.mImgId);
            guideForGame.statisticId = expressionInfo.mImgId;
            showGuide(guideForGame);
        }

    }

    private static final String PREF_KEY_GUIE_SHOWED = "PRE_KEY_GUIDE";

}
