package com.alrabex.datamanager;

public class AudioDataManager {
}
