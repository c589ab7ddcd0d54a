package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvera.ailove.entity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashDaoTest {

    private static Splash splash(String md5, int begin, int end) {
        Splash splash = new Splash();
        splash.sMd5 = md5;
        splash.iBeginTime = begin;
        splash.iEndTime = end;
        splash.iShowTime = 3;
        splash.sPicUrl = "http://pic/" + md5 + ".jpg";
        splash.sLink = "http://link/" + md5;
        return splash;
    }

    @Test
    public void storesOneSplashAndFindsItByTime() {
        SplashDao.saveSplashIfAbsent(splash("a", 100, 200));
        // the table already holds a splash, so this one is not stored
        SplashDao.saveSplashIfAbsent(splash("b", 150, 300));

        ArrayList<Splash> active = SplashDao.querySplashesAt(200, true);
        assertEquals(1, active.size());
        assertEquals("a", active.get(0).sMd5);
        assertEquals("http://link/a", active.get(0).sLink);
        assertEquals(3, active.get(0).iShowTime);
        assertTrue(SplashDao.querySplashesAt(201, true).isEmpty());
        assertTrue(SplashDao.querySplashesAt(99, false).isEmpty());

        assertTrue(SplashDao.queryExpiredSplashes(199).isEmpty());
        assertEquals(1, SplashDao.queryExpiredSplashes(200).size());

        assertEquals(1, SplashDao.deleteAllSplashes());
        assertTrue(SplashDao.querySplashesAt(150, true).isEmpty());
    }
}
