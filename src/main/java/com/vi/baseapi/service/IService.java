/*
 * Lifecycle contract for a service: start it with an Android Context, then stop it.
 */
package com.vi.baseapi.service;

import android.content.Context;

import androidx.annotation.NonNull;

public interface IService {

    void start(@NonNull Context context);

    void stop();
}
