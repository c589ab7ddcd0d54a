/*
 * Base dialog fragment that holds a PriorityTask and removes it from the shared
 * PriorityDialogManager queue when its view is destroyed; subclasses supply the task through
 * getTask.
 */
package com.vi.baseui.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * 带优先级的Dialog基类
 */
public abstract class PriorityDialog extends DialogFragment {


    /**
     * 当前Dialog持有的任务
     */
    public abstract PriorityTask getTask();

    /**
     * 默认移除队列
     */
    public void removeTask() {
        PriorityDialogManager.getInstance().removeTask(getTask());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeTask();
    }



}
