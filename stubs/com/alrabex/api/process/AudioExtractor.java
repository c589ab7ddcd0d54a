package com.alrabex.api.process;

public class AudioExtractor {
}
