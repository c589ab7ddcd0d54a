package com.dralavo.widget;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ixvera.ailove.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabItemLayoutTest {

    @Test
    public void aClickedTabIsKnownByItsTag() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        MainTabItemLayout home = new MainTabItemLayout(context, null);
        MainTabItemLayout me = new MainTabItemLayout(context, null);
        List<String> selected = new ArrayList<>();
        home.setOnTabSelectedListener(tab -> selected.add(tab.getTabTag()));
        me.setOnTabSelectedListener(tab -> selected.add(tab.getTabTag()));
        home.setTabTag("tab_home");
        me.setTabTag("tab_me");

        me.performClick();
        home.performClick();
        assertEquals(List.of("tab_me", "tab_home"), selected);
    }
}
