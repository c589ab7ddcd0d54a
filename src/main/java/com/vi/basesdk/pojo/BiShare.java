package com.vi.basesdk.pojo;

import java.io.Serializable;

/**
 * Serializable holder for share url, title and content; any field may be null.
 */
public class BiShare implements Serializable {

    public String url;

    public String title;

    public String content;

}
