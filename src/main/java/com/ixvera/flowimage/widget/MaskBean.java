/*
 * Records one stroke as a Path plus a serializable list of move and line actions, with two flags
 * and a paint width. Path cannot be serialized, so every moveTo and lineTo writes to both, and
 * restorePathState rebuilds the Path by replaying the list in order.
 */
package com.ixvera.flowimage.widget;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

class MaskBean implements Serializable {
    boolean isErase;
    boolean isMask;
    float paintWidth = 20;

    /**
     * Transient and not reassigned by deserialization, so it is null on a deserialized object
     * until restorePathState runs.
     */
    private transient Path path = new Path();
    private ArrayList<PathAction> serializablePathInfo;

    MaskBean() {
        serializablePathInfo = new ArrayList<>();
    }

    void lineTo(float x, float y) {
        serializablePathInfo.add(new ActionLine(x, y));
        path.lineTo(x, y);
    }

    void moveTo(float x, float y) {
        serializablePathInfo.add(new ActionMove(x, y));
        path.moveTo(x, y);
    }

    void reset() {
        serializablePathInfo.clear();
        path.reset();
    }

    /**
     * Replays the recorded actions onto a fresh or reset Path; types other than LINE_TO and
     * MOVE_TO are skipped.
     */
    void restorePathState() {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        for (PathAction action : serializablePathInfo) {
            int type = action.getType();
            switch (type) {
                case PathAction.LINE_TO:
                    path.lineTo(action.getX(), action.getY());
                    break;
                case PathAction.MOVE_TO:
                    path.moveTo(action.getX(), action.getY());
                    break;
            }
        }
    }

    /**
     * Copies the action list into a new list, sharing the action objects, which have no setters,
     * and rebuilds its own Path from it.
     */
    MaskBean(MaskBean cp) {
        isErase = cp.isErase;
        isMask = cp.isMask;
        paintWidth = cp.paintWidth;
        serializablePathInfo = new ArrayList<>();
        this.serializablePathInfo.addAll(cp.serializablePathInfo);
        restorePathState();
    }

    /**
     * Returns the live Path, so callers drawing it see later moveTo and lineTo calls.
     */
    Path getPath() {
        return path;
    }

    public interface PathAction {
        int LINE_TO = 0;
        int MOVE_TO = 1;

        int getType();
        float getX();
        float getY();
    }

    public static class ActionLine implements PathAction, Serializable {
        private float x;
        private float y;

        ActionLine(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public int getType() {
            return LINE_TO;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }
    }

    public static class ActionMove implements PathAction, Serializable {
        private float x;
        private float y;

        ActionMove(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public int getType() {
            return MOVE_TO;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }
    }
}
