package com.dralavo.commonutil.permission;

/** A pending permission request shown behind a rationale: go on asking, or drop it. */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
