/*
 * Repository base tied to the default host set; getEnvHost is final, so subclasses supply only the
 * API type.
 */
package com.vi.basesdk.http;

public abstract class DefaultRepository<T> extends BaseDataRepository<T> {

    public DefaultRepository() {
        this(true);
    }

    public DefaultRepository(boolean registerListener) {
        super(registerListener);
    }

    @Override
    protected final EnvHost getEnvHost() {
        return EnvHosts.getDefaultEnvHost();
    }
}
