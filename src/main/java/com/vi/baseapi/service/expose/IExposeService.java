/*
 * Stateful service that reports whether it is available and queues records made of an option
 * string, a target id and a show flag.
 */
package com.vi.baseapi.service.expose;

import com.vi.baseapi.service.IStatefulService;

public abstract class IExposeService extends IStatefulService {
    public abstract boolean isAvailable();

    public abstract boolean enqueueRecord(String opt, long targetId, boolean show);
}
