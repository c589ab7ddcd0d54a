package com.alrabex.api.config;

public class TakePictureParam {
}
