package com.alrabex.api.videorecord;

public interface ITakePictureListener {
}
