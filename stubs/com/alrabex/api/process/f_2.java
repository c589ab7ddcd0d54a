package com.alrabex.api.process;

/**
 * Stand-in for the media SDK's media file info, under its short field names: a format name,
 * b duration (s), c bit rate, d size (bytes), e width, f height, g video rotation, h video codec,
 * i audio codec, j comment, k frame rate, l video bit rate, m audio bit rate, n audio sample rate,
 * o audio channels, p frame count, q creation time.
 */
public class f_2 {
    public String a;
    public double b;
    public long c;
    public long d;
    public int e;
    public int f;
    public double g;
    public String h;
    public String i;
    public String j;
    public double k;
    public long l;
    public long m;
    public int n;
    public int o;
    public long p;
    public String q;
}
