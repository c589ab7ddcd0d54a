/*
 * Records how long one timed operation took, together with its key, user id, network name and
 * event time. It hands a copy to a shared statistics container when the duration is plausible. The
 * base model drives it: onTimeout captures the fields while the model is still running, and
 * sendToContainer later fills in the user id, filters on cost and queues a clone. Fields are
 * serialized under the Gson names shown.
 */
package com.vi.minivideo.data.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.statistic.DurationStatisticDataModel;
import com.yy.mobile.statistic.StatisticNewDataContainer;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

import app.AppContext;

public class CommonOptionSamplingStat extends DurationStatisticDataModel {
    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("uid")
    private long userId;

    @Expose
    @SerializedName("network")
    private String network;

    @Expose
    @SerializedName("cost")
    private long cost;

    @Expose
    @SerializedName("eventtime")
    private long eventTime;


    @Override
    protected long onTimeout() {

        // A model that is no longer running records nothing; 0 is returned in every branch.
        if (!isRunning()) return 0;
        // key keeps its current value unless a subclass overrides getKey to supply one.
        key = getKey();

        network = NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext());
        eventTime = System.currentTimeMillis();
        // cost takes whatever duration the base class computes at this point.
        cost = super.onTimeout();

        return 0;
    }


    @Override
    protected void sendToContainer() {
        try {
            userId = AppContext.getUserId();
            MLog.info("Stub", getKey() + " end timecost=" + cost);
            // Durations of zero or less, or of 30000 or more, are logged but never queued; e.g.
            // cost 45000 stops here.
            if (0 >= cost || cost >= 30000) {
                return;
            }
            StatisticNewDataContainer container = StatisticReporter.getInstance().getContainer(StatisticNewDataContainer.class);
            // A clone is queued, so the container holds a separate instance from this model.
            container.addData(this.clone());
        } catch (CloneNotSupportedException e) {
            MLog.error("CostCommonOptionSampling", e);
        }
    }


    @Override
    protected String getActionName() {
        return "CommonOptionSampling";
    }


    protected String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return " key =" + key + " uid =" + userId + " network =" + network + " cost =" + cost + " eventtime =" + eventTime;
    }


}
