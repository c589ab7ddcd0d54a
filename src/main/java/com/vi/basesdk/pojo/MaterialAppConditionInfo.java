/*
 * Serializable record of five public strings about an app; only title has a getter.
 */
package com.vi.basesdk.pojo;

import java.io.Serializable;

public class MaterialAppConditionInfo implements Serializable {

    public String download_url;
    public String title;
    public String package_name;
    public String logo;
    public String protocol;

    public String getTitle() {
        return title;
    }
}
