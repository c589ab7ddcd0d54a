/*
 * Mutable holder that pairs a Status with an optional message and data value. equals and hashCode
 * use all three fields, and toString prints them under the name Resource.
 */
package com.vi.basesdk.basic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource2<T> {

    @NonNull
    public Status status;
    @Nullable
    public String message;
    @Nullable
    public T data;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Resource2<?> resource = (Resource2<?>) o;

        if (status != resource.status) return false;
        if (message != null ? !message.equals(resource.message) : resource.message != null)
            return false;
        return data != null ? data.equals(resource.data) : resource.data == null;

    }

    @Override
    public int hashCode() {
        // Folds the three field hashes with factor 31, counting null as 0. For example, status
        // hash s with a null message and null data gives 31*(31*s) = 961*s.
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
