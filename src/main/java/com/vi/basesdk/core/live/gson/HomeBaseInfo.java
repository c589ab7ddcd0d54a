/*
 * Abstract Parcelable base carrying an id and a template id.
 */
package com.vi.basesdk.core.live.gson;

import android.os.Parcelable;

public abstract class HomeBaseInfo implements Parcelable {
    public int id;
    public int templateId;
}
