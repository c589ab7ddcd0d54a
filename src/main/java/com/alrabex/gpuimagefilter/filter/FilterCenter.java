package com.alrabex.gpuimagefilter.filter;

import android.content.Context;
import android.util.Log;

import com.alrabex.gpuimagefilter.param.BaseFilterParameter;
import com.alrabex.gpuimagefilter.utils.PlayItem;
import com.alrabex.ymrmodel.YYMediaSample;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the filter types (type -> filter and parameter class) and the filter sessions: per session
 * its filters in order, their parameters, and the filter objects that render its frames.
 */
public class FilterCenter {
    private static final String TAG = "FilterCenter";
    private static final FilterCenter INSTANCE = new FilterCenter();

    private final Map<Integer, Class<? extends BaseFilter>> filterClasses = new HashMap<>();
    private final Map<Integer, Class<? extends BaseFilterParameter>> parameterClasses = new HashMap<>();

    private static class Session {
        final ArrayList<PlayItem> items = new ArrayList<>();
        final Map<Integer, BaseFilterParameter> parameters = new HashMap<>();
        final Map<Integer, BaseFilter> filters = new HashMap<>();
    }

    private final Map<Integer, Session> sessions = new HashMap<>();
    private int lastSessionId = 0;
    private int lastFilterId = 0;

    public static FilterCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void registerFilter(int type, Class<? extends BaseFilter> filterClass,
                                            Class<? extends BaseFilterParameter> parameterClass) {
        filterClasses.put(type, filterClass);
        parameterClasses.put(type, parameterClass);
    }

    /** A copy of the session's filters in order, or null for an unknown session. */
    public synchronized ArrayList<PlayItem> getFilterInfoList(int sessionId) {
        Session session = sessions.get(sessionId);
        return session == null ? null : new ArrayList<>(session.items);
    }

    synchronized int createSession() {
        sessions.put(++lastSessionId, new Session());
        return lastSessionId;
    }

    private Session session(int sessionId) {
        Session session = sessions.get(sessionId);
        if (session == null) {
            session = new Session();
            sessions.put(sessionId, session);
        }
        return session;
    }

    synchronized int addFilter(int sessionId, int type, String group) {
        Session session = session(sessionId);
        int filterId = ++lastFilterId;
        session.items.add(new PlayItem(filterId, type, session.items.size(), group));
        session.parameters.put(filterId, newParameter(type));
        return filterId;
    }

    private BaseFilterParameter newParameter(int type) {
        Class<? extends BaseFilterParameter> c = parameterClasses.get(type);
        try {
            return c == null ? new BaseFilterParameter() : c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("parameter class of filter type " + type, e);
        }
    }

    synchronized boolean updateFilterConf(int sessionId, int filterId, Map<Integer, Object> conf) {
        BaseFilterParameter parameter = session(sessionId).parameters.get(filterId);
        if (parameter == null) return false;
        for (Map.Entry<Integer, Object> entry : conf.entrySet()) {
            parameter.updateWithConf(entry);
        }
        BaseFilter filter = session(sessionId).filters.get(filterId);
        if (filter != null) filter.setFilterParameter(filterId, parameter);
        return true;
    }

    synchronized boolean removeFilter(int sessionId, int filterId) {
        Session session = session(sessionId);
        boolean removed = false;
        for (int i = session.items.size() - 1; i >= 0; i--) {
            if (session.items.get(i).filterId == filterId) {
                session.items.remove(i);
                removed = true;
            }
        }
        session.parameters.remove(filterId);
        BaseFilter filter = session.filters.remove(filterId);
        if (filter != null) filter.destroy();
        return removed;
    }

    synchronized void clearSession(int sessionId) {
        Session session = session(sessionId);
        for (BaseFilter filter : session.filters.values()) filter.destroy();
        session.filters.clear();
        session.items.clear();
        session.parameters.clear();
    }

    /**
     * The session's filters as JSON: [{"id":..,"type":..,"order":..,"group":..,"conf":{key: value}}, ...],
     * the conf entries of each filter's parameter as given (values JSON cannot hold, such as callbacks, left out).
     */
    synchronized String getFilterConfig(int sessionId) {
        JSONArray array = new JSONArray();
        try {
            for (PlayItem item : session(sessionId).items) {
                BaseFilterParameter parameter = session(sessionId).parameters.get(item.filterId);
                JSONObject conf = new JSONObject();
                for (Map.Entry<Integer, Object> entry : parameter.mConf.entrySet()) {
                    conf.put(entry.getKey().toString(), JSONObject.wrap(entry.getValue()));
                }
                if (!parameter.mPrivateConf.isEmpty()) conf.put("8", JSONObject.wrap(parameter.mPrivateConf));
                array.put(new JSONObject().put("id", item.filterId).put("type", item.type)
                        .put("order", item.order).put("group", item.group).put("conf", conf));
            }
        } catch (JSONException e) {
            Log.e(TAG, "getFilterConfig", e);
        }
        return array.toString();
    }

    /** Rebuilds the session from a config that getFilterConfig wrote, keeping the filter ids and parameters. */
    synchronized void setFilterConfig(int sessionId, String config) {
        clearSession(sessionId);
        Session session = session(sessionId);
        try {
            JSONArray array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                int filterId = o.getInt("id");
                int type = o.getInt("type");
                session.items.add(new PlayItem(filterId, type, o.optInt("order", i), o.optString("group", null)));
                session.parameters.put(filterId, newParameter(type));
                JSONObject conf = o.optJSONObject("conf");
                if (conf != null) {
                    updateFilterConf(sessionId, filterId, new Gson().<Map<Integer, Object>>fromJson(conf.toString(),
                            new TypeToken<Map<Integer, Object>>() {}.getType()));
                }
                lastFilterId = Math.max(lastFilterId, filterId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "setFilterConfig: " + config, e);
        }
    }

    /**
     * Runs one sample through the session's filters in order (filters of a registered type only),
     * creating and initialising them at the sample's size as they come.
     */
    public synchronized void renderFrame(int sessionId, Context context, YYMediaSample sample) {
        Session session = session(sessionId);
        List<PlayItem> ordered = new ArrayList<>(session.items);
        Collections.sort(ordered, new RangeOrderComparator());
        List<BaseFilter> chain = new ArrayList<>();
        for (PlayItem item : ordered) {
            BaseFilter filter = session.filters.get(item.filterId);
            if (filter == null) {
                Class<? extends BaseFilter> c = filterClasses.get(item.type);
                if (c == null) continue;
                try {
                    filter = c.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("filter class of type " + item.type, e);
                }
                filter.init(context, sample.mWidth, sample.mHeight, false, 0);
                filter.setFilterParameter(item.filterId, session.parameters.get(item.filterId));
                session.filters.put(item.filterId, filter);
            }
            chain.add(filter);
        }
        for (int i = 0; i < chain.size(); i++) {
            chain.get(i).setDownStream(i + 1 < chain.size() ? chain.get(i + 1) : null);
        }
        if (!chain.isEmpty()) {
            chain.get(0).processMediaSample(sample, null);
        }
    }

    /** Destroys the session's filter objects; its filters and parameters stay. */
    public synchronized void releaseFilters(int sessionId) {
        Session session = session(sessionId);
        for (BaseFilter filter : session.filters.values()) filter.destroy();
        session.filters.clear();
    }
}
