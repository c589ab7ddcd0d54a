/*
 * LiveData whose constructor posts null as its value.
 */
package com.vi.basesdk.basic;

import androidx.lifecycle.LiveData;

public class AbsentLiveData extends LiveData {

    private AbsentLiveData() {
        super();
        postValue(null);
    }
}
