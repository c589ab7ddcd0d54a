package com.alrabex.gpuimagefilter.utils;

public class DecodeVideoWrapper {
}
