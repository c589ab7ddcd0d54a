package com.alrabex.toolbox.statistics;

public class CameraStatistics {
}
