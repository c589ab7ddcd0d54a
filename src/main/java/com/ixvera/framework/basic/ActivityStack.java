/*
 * Keeps started activities in a list whose last element is the top of the stack: push appends and
 * getTopActivity reads the end. The finish methods walk from the top down, take matched or
 * covering activities out of the list and call finish on each, while remove drops one without
 * finishing it. Matching uses Class.isInstance, so subclasses of the given class match too.
 */
package com.ixvera.framework.basic;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStack {

    private ArrayList<Activity> activities = new ArrayList();

    /**
     * Finishes instances of the given class from the top down; with isFinishAllException false
     * only the topmost match goes. Example: [A, B, A] with A and false removes index 2 and leaves
     * [A, B].
     */
    public boolean finishActivities(Class<? extends Activity> finishExCludeActivity, boolean isFinishAllException) {
        boolean hasFinished = false;
        int size = activities.size();

        for (int n = size - 1; n >= 0; n--) {
            Activity activity = activities.get(n);
            if (finishExCludeActivity.isInstance(activity)) {
                // Removing at n while counting down leaves the lower indices still to be visited
                // unchanged.
                activities.remove(n);//删除
                activity.finish();
                hasFinished = true;
                if (!isFinishAllException) {//只删除第一个
                    break;
                }
            }
        }
        return hasFinished;
    }

    public void finishAll() {
        int size = activities.size();
        for (int n = size - 1; n >= 0; n--) {
            Activity activity = activities.get(n);
            activity.finish();
        }
        activities.clear();
    }

    public Activity getTopActivity() {
        Activity activity = null;
        if (activities.size() > 0) {
            activity = activities.get(activities.size() - 1);
        }
        return activity;
    }

    /**
     * 把栈中指定类型之上的页面全部关掉
     *
     * @param checkActivity      指定的类型
     * @param isStopUntilToPHome 为true时以最上面一个匹配的页面为界，否则以最下面一个为界
     * @return true if finished
     */
    public boolean finishAbove(Class<?> checkActivity, boolean isStopUntilToPHome) {
        boolean hasFinished = false;
        int size = activities.size();
        int leastStartIndex = -1;
        // With true the topmost match is the bound; with false the loop keeps overwriting and ends
        // at the lowest one. Example: [A, B, C, B, D] for B finishes only D with true, but D, B
        // and C with false, leaving [A, B]. The matched page itself stays.
        for (int n = size - 1; n >= 0; n--) {
            Activity activity = activities.get(n);
            if (checkActivity.isInstance(activity)) { //和传入类型匹配

                leastStartIndex = n;
                if (isStopUntilToPHome) {
                    break;
                }
            }
        }

        if (leastStartIndex >= 0) {
            hasFinished = true;
            int start = activities.size() - 1;
            for (int n = start; n > leastStartIndex; n--) {
                Activity activity = activities.remove(n);//删除
                activity.finish();
            }
        }
        return hasFinished;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
