package com.alrabex.mediaprocess;

public class VideoFilters {
}
