/*
 * Runs a chain of processing steps over one input component, linked with setNext. execute stops
 * with onCancel if the listener is already canceled, and otherwise calls the subclass's doHandle.
 * A step continues the chain by calling proceed, which either starts the next step or reports
 * onSuccess when it is the last one.
 */
package com.ixvera.bi.videoeditor.component;

import androidx.annotation.NonNull;

/**
 * 执行任务的基类处理
 */
public abstract class InputHandleStep<T extends BaseInputComponent> {

    private InputHandleStep<T> nextStep;
    public boolean forwardFlag = false;

    /**
     * 定义执行方式
     */
    public final void execute(@NonNull T item, OnHandleListener listener) {
        if (listener.isCanceled()) {
            listener.onCancel();
            return;
        }
        doHandle(item, listener);
    }

    void proceed(@NonNull T item, OnHandleListener listener) {
        if (listener.isCanceled()) {
            listener.onCancel();
            return;
        }
        if (nextStep != null) {
            // Copying the flag forward lets a value set by any earlier step reach the final
            // onSuccess call.
            nextStep.forwardFlag = forwardFlag;
            nextStep.execute(item, listener);
        } else {
            // 没有下一步时通知步骤执行结束
            listener.onSuccess(item,this,forwardFlag);
        }
    }


    /**
     * Returns the argument instead of this, so a.setNext(b).setNext(c) builds the chain a -> b ->
     * c.
     */
    public InputHandleStep<T> setNext(InputHandleStep<T> next) {
        this.nextStep = next;
        return next;
    }

    /**
     * 具体执行的方法实现
     */
    abstract void doHandle(@NonNull T item, OnHandleListener listener);

}
