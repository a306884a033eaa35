package com.evdelin.apple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.evdelin.apple.Host;
import com.evdelin.apple.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashLeadsToHomeWithTheStandInsBannersAndRecommendedCities() throws Exception {
        Activity home = Host.launch();

        assertEquals(MainAc.class, home.getClass());
        ViewPager banners = (ViewPager) home.findViewById(R.id.vp_main_headbanner);
        assertEquals(2, banners.getAdapter().getCount());
        List<String> texts = Host.texts(home.findViewById(R.id.xlist_view));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("北京", "上海", "杭州", "成都")));
    }
}
