/*
 * Queue entry with a tag and an integer priority: compareTo orders by priority alone, so a
 * PriorityQueue head holds the lowest priority value, while equals and hashCode use both priority
 * and tag.
 */
package com.vi.baseui.dialog;

import java.util.Objects;

public class PriorityTask implements Comparable<PriorityTask> {

    private String tag;

    // 任務优先级
    private int priority;

    /**
     * 按priority进行比较
     */
    @Override
    public int compareTo(PriorityTask other) {
        // Comparing instead of subtracting cannot overflow for far-apart priorities; two tasks
        // with equal priority but different tags compare as 0 yet are not equal.
        if (priority > other.getPriority()) {
            return 1;
        } else if (priority < other.getPriority()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PriorityTask that = (PriorityTask) o;
        return priority == that.priority && tag.equals(that.tag);
    }

    public int getPriority() {
        return priority;
    }


    @Override
    public int hashCode() {
        return Objects.hash(priority, tag);
    }


    @Override
    public String toString() {
        return "taskTag:" + tag + "，priority:" + priority;
    }
}
