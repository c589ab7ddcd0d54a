package wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.ixtebex.lang.utils.AddressPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WupAddressCallbackTest {

    @Test
    public void aFailedAddressIsDroppedAndAnotherOneIsOnlyKept() {
        AddressPrefs.init(RuntimeEnvironment.getApplication().getSharedPreferences("wup_test", Context.MODE_PRIVATE));
        WupAddressCallback callback = new WupAddressCallback();
        String first = callback.getAddress();

        callback.onError("other.host:8080", new RuntimeException());
        assertEquals(first, callback.getAddress());

        callback.onError(first, new RuntimeException());
        assertNotEquals(first, callback.getAddress());
    }
}
