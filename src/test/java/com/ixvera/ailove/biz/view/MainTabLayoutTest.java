package com.ixvera.ailove.biz.view;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ixvera.ailove.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main page's tab bar: names from the layout, and a selected tab that does not fire again. */
@RunWith(RobolectricTestRunner.class)
public class MainTabLayoutTest {

    @Test
    public void tabsShowTheirNamesAndReportOnlyANewSelection() {
        View bar = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.main_activity, null);
        MainTabLayout home = bar.findViewById(R.id.main_tab_home);
        MainTabLayout me = bar.findViewById(R.id.main_tab_me);
        assertEquals("首页", home.getTabName().toString());
        assertEquals("我", me.getTabName().toString());

        List<String> selected = new ArrayList<>();
        MainTabLayout.OnTabSelectedListener listener = tab -> {
            selected.add(tab.getTabTag());
            tab.setSelected(true);
        };
        home.setTabListener(listener, "tab_home");
        me.setTabListener(listener, "tab_me");

        home.selectTab(true);
        home.selectTab(true);
        me.performClick();
        assertEquals(List.of("tab_home", "tab_me"), selected);
    }
}
