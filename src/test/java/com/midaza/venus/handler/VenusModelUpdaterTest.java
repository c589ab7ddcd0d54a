package com.midaza.venus.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import com.bralevex.vfly.bean.VenusModelBean;
import com.midaza.venus.db.VenusModelDao;
import com.midaza.venus.db.VenusModelDatabase;
import com.midaza.venus.util.VenusResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import venus.config.VenusConfigHolder;

@RunWith(RobolectricTestRunner.class)
public class VenusModelUpdaterTest {

    private static VenusModelBean bean(String type, String version, int status) {
        return new VenusModelBean(new ArrayList<>(), "md5-" + type + version, version, "https://cdn.example/" + version, type, status, 0f);
    }

    @Test
    public void newestServerVersionIsTakenOnlyWhenNewerAndNotWhileTheReadyOneIsStillOffered() {
        Context app = RuntimeEnvironment.getApplication();
        VenusConfigHolder.context = app;
        VenusModelDatabase db = Room.inMemoryDatabaseBuilder(app, VenusModelDatabase.class).allowMainThreadQueries().build();
        VenusModelDao dao = db.getVenusModelDao();
        VenusModelUpdater updater = new VenusModelUpdater(dao);

        // First sight of a type: its newest is stored; a newest under the 1.0 minimum is ignored.
        Map<String, VenusModelBean> cur = new HashMap<>();
        Map<String, List<VenusModelBean>> server = new HashMap<>();
        server.put("segment", Arrays.asList(bean("segment", "1.2", -1), bean("segment", "1.0", -1)));
        server.put("sky", Arrays.asList(bean("sky", "0.9", -1)));
        updater.updateVenusModelMap(cur, server);
        assertEquals("1.2", cur.get("segment").getVersion());
        assertEquals("1.2", dao.loadVenusModelByType("segment").getVersion());
        assertFalse(cur.containsKey("sky"));
        assertNull(dao.loadVenusModelByType("sky"));

        // The ready 1.2 is still offered and 1.3 is not downloaded yet: 1.2 stays, 1.3 waits.
        cur.get("segment").setStatus(15);
        server.put("segment", Arrays.asList(bean("segment", "1.3", -1), bean("segment", "1.2", -1)));
        updater.updateVenusModelMap(cur, server);
        assertEquals("1.2", cur.get("segment").getVersion());
        assertEquals("1.3", updater.getPendingUpdateMap().get("segment").getVersion());

        // 1.2 no longer offered: 1.3 replaces it in the map and the row, and 1.2's files go.
        File oldDir = new File(VenusResourceUtils.getVersionDirPath(app, cur.get("segment")));
        assertTrue(oldDir.mkdirs());
        server.put("segment", Arrays.asList(bean("segment", "1.3", -1)));
        updater.updateVenusModelMap(cur, server);
        assertEquals("1.3", cur.get("segment").getVersion());
        assertEquals("1.3", dao.loadVenusModelByType("segment").getVersion());
        assertFalse(oldDir.exists());

        // An equal or older server version changes nothing.
        server.put("segment", Arrays.asList(bean("segment", "1.1", -1)));
        updater.updateVenusModelMap(cur, server);
        assertEquals("1.3", cur.get("segment").getVersion());
        db.close();
    }
}
