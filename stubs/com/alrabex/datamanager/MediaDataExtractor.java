package com.alrabex.datamanager;

public class MediaDataExtractor {
}
