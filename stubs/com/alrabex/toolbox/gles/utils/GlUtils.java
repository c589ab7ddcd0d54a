package com.alrabex.toolbox.gles.utils;

public class GlUtils {
}
