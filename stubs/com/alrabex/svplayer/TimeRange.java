package com.alrabex.svplayer;

public class TimeRange {
}
