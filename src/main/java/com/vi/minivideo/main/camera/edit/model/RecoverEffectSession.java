package com.vi.minivideo.main.camera.edit.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 草稿中保存的一次特效涂抹 (EditPrivate.mAddedEffects)，用于重新打开草稿时恢复。
 */
@Entity
public class RecoverEffectSession {
    @Id
    public long id;
    public int mEffectSessionId;
    public int mIconId;
    public int mStartPoint;
    public int mEndPoint;
    public int mParamId;
    public int mEffectApplyId;
    public int mEffectInfoId;
    public int mAudioId;
    public int mCategoryId;
    public String effectPath;
    public String signIconPath;
    public int signColor;
    public String exclusiveTag;
    /** The game result the effect reported while applied. */
    public String resultJson;

    public static RecoverEffectSession fromEffectSession(EffectSession session) {
        RecoverEffectSession recover = new RecoverEffectSession();
        recover.mEffectSessionId = session.sessionId;
        recover.mIconId = session.iconId;
        recover.mStartPoint = session.startPoint;
        recover.mEndPoint = session.endPoint;
        recover.mParamId = session.paramId;
        recover.mEffectApplyId = session.effectId;
        recover.mAudioId = session.audioId;
        LocalEffectItem item = session.effectItem;
        if (item != null) {
            recover.mEffectInfoId = item.info == null ? 0 : item.info.id;
            recover.mCategoryId = item.getCategoryId();
            recover.effectPath = item.effectPath;
            recover.signIconPath = item.signIconPath;
            recover.signColor = item.signColor;
            recover.exclusiveTag = item.exclusiveTag;
        }
        return recover;
    }

    public EffectSession toEffectSession() {
        EffectSession session = new EffectSession();
        session.sessionId = mEffectSessionId;
        session.iconId = mIconId;
        session.startPoint = mStartPoint;
        session.endPoint = mEndPoint;
        session.paramId = mParamId;
        session.effectId = mEffectApplyId;
        session.audioId = mAudioId;
        LocalEffectItem item = new LocalEffectItem();
        item.info = new EffectItem();
        item.info.id = mEffectInfoId;
        item.setCategoryId(mCategoryId);
        item.effectPath = effectPath;
        item.signIconPath = signIconPath;
        item.signColor = signColor;
        item.exclusiveTag = exclusiveTag;
        item.state = 5;
        session.effectItem = item;
        return session;
    }

    /** 同一次涂抹：同一面板中的同一 session id */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecoverEffectSession)) return false;
        RecoverEffectSession that = (RecoverEffectSession) o;
        return mEffectSessionId == that.mEffectSessionId && mIconId == that.mIconId;
    }

    @Override
    public int hashCode() {
        return 31 * mEffectSessionId + mIconId;
    }
}
