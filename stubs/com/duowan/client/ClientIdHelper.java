// Stand-in for the client-id SDK (com.duowan.client): hands out one random client id per process.
package com.duowan.client;

import java.util.UUID;

public class ClientIdHelper {

    private static final ClientIdHelper INSTANCE = new ClientIdHelper();
    private final String clientId = UUID.randomUUID().toString();

    public static ClientIdHelper getInstance() {
        return INSTANCE;
    }

    public String getClientId() {
        return clientId;
    }
}
