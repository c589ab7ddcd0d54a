package com.alrabex.toolbox.gles.core;

public interface IEglCore {
}
