package com.midaza.venus.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import app.venus.VenusVersion;

import com.bralevex.vfly.bean.VenusModelBean;
import com.midaza.venus.imp.VenusVersionComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VenusModelStoreTest {

    @Test
    public void oneRowPerTypeReplacedUpdatedAndDeleted() {
        VenusModelDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), VenusModelDatabase.class)
                .allowMainThreadQueries().build();
        VenusModelDao dao = db.getVenusModelDao();
        dao.insert(new VenusModelRecord("segment", "https://cdn.example/s1.zip", "m1", "1.0", null));
        dao.inserts(new VenusModelRecord("venus", "https://cdn.example/v.zip", "mv", "2.1", "a,b"),
                new VenusModelRecord("segment", "https://cdn.example/s2.zip", "m2", "1.2", null));
        assertEquals(2, dao.loadAll().size());
        assertEquals("m2", dao.loadVenusModelByType("segment").getMd5());

        dao.update(new VenusModelRecord("venus", "https://cdn.example/v3.zip", "mv3", "3.0", null));
        assertEquals("3.0", dao.loadVenusModelByType("venus").getVersion());
        // An update of a type with no row adds nothing.
        dao.update(new VenusModelRecord("sky", "u", "m", "1.0", null));
        assertEquals(2, dao.loadAll().size());

        dao.delete(dao.loadVenusModelByType("segment"));
        assertNull(dao.loadVenusModelByType("segment"));
        db.close();
    }

    @Test
    public void versionsCompareByNumberAndSortNewestFirst() {
        assertTrue(new VenusVersion("1.10").compareTo(new VenusVersion("1.9")) > 0);
        assertEquals(0, new VenusVersion("1.0").compareTo(new VenusVersion("1")));
        assertTrue(new VenusVersion(null).compareTo(new VenusVersion("0.1")) < 0);

        List<VenusModelBean> beans = new ArrayList<>();
        for (String v : Arrays.asList("1.2", "1.10", "1.9", "2")) {
            beans.add(new VenusModelBean(new ArrayList<>(), "md5-" + v, v, "https://cdn.example/" + v, "segment", -1, 0f));
        }
        Collections.sort(beans, new VenusVersionComparator());
        List<String> order = new ArrayList<>();
        for (VenusModelBean b : beans) order.add(b.getVersion());
        assertEquals(Arrays.asList("2", "1.10", "1.9", "1.2"), order);
    }
}
