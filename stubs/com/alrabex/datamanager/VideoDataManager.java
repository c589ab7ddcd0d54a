package com.alrabex.datamanager;

public class VideoDataManager {
}
