/*
 * Checks the order in which ApkInfoUtil picks its values. For the channel, a preference set by the
 * app beats the EnvConstants default, and the default is written to the preferences on first read.
 * For the app code, the preference beats the manifest meta-data, which beats 0.
 */
package com.oppo.statistics.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.oppo.common.EnvConstants;
import com.oppo.statistics.storage.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app values every upload head carries: package, channel (asset, else the default, cached
 * in the preferences) and app code (preferences, else the manifest's "AppCode" meta-data).
 */
@RunWith(RobolectricTestRunner.class)
public class ApkInfoUtilTest {

    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void channelFallsBackToTheDefaultAndIsCached() {
        assertEquals(ctx.getPackageName(), ApkInfoUtil.getPackageName(ctx));
        // no "channel" asset here
        assertEquals(String.valueOf(EnvConstants.CHANNEL), ApkInfoUtil.getChannel(ctx));
        // The first getChannel call has copied the default into the preferences.
        assertEquals(String.valueOf(EnvConstants.CHANNEL), AppPrefs.getChannel(ctx));

        AppPrefs.setChannel(ctx, "store7");
        assertEquals("store7", ApkInfoUtil.getChannel(ctx));
    }

    @Test
    public void appCodeFromPreferencesElseManifest() {
        assertEquals(0, ApkInfoUtil.getAppCode(ctx));

        Bundle meta = new Bundle();
        meta.putInt("AppCode", 3001);
        // Robolectric's shadow package manager lets the test give the app the "AppCode" meta-data
        // a manifest would carry.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData = meta;
        assertEquals(3001, ApkInfoUtil.getAppCode(ctx));

        AppPrefs.setAppCode(ctx, 2001);
        assertEquals(2001, ApkInfoUtil.getAppCode(ctx));
    }
}
