package com.alrabex.api.process;

/** Stand-in for the media SDK's face-mesh avatar callback: the avatar's rendering started. */
public interface IFaceMeshAvatarListener {
    void onRenderStart();
}
