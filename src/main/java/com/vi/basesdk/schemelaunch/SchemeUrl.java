/*
 * Serves only as a container for the nested interface SchemaProxy, which declares no methods.
 */
package com.vi.basesdk.schemelaunch;

public class SchemeUrl {

    public interface SchemaProxy {

    }
}
