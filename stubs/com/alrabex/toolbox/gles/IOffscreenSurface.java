package com.alrabex.toolbox.gles;

public interface IOffscreenSurface {
}
