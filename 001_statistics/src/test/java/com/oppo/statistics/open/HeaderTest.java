/*
 * Checks the header strings MobileClickAgent builds and the ssoid they carry. The calls share
 * state through PreferenceStore: getExtSystem and getExtUser called with an app code or ssoid also
 * store them, so the overloads without those arguments return the values given last, and initSsoID
 * replaces the stored ssoid. The account test registers a system account on the shadow
 * AccountManager and sees its uid used as the ssoid, in the header and in an app-start upload.
 */
package com.oppo.statistics.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;

import com.oppo.statistics.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The header calls (names, and values built from the stored app code and ssoid), the ssoid rules,
 * the account id used when there is no ssoid, and the debug switch.
 */
public class HeaderTest extends StatisticsTestCase {

    @Test
    public void headerValuesAreBuiltFromTheStoredAppCodeAndSsoid() {
        wifi();
        assertEquals("Ext-System", MobileClickAgent.getExtSystemTag());
        assertEquals("Ext-USER", MobileClickAgent.getExtUserTag());

        // model/os version/rom version/net type (2 = WIFI)/app code/app version/channel
        String system = MobileClickAgent.getExtSystem(app, MobileClickAgent.STATISTICS_APPLICATION_USERCENTER);
        // Net type 2 follows from wifi(), and 3000 is the app code passed in; the trailing "/0" is
        // the channel.
        assertTrue(system, system.startsWith(
                Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + Build.DISPLAY + "/2/3000/"));
        assertTrue(system.endsWith("/0"));
        // The overload without an app code gives the same string, so the call above stored 3000.
        assertEquals(system, MobileClickAgent.getExtSystem(app));

        // ssoid/IMEI/phone number (0: no SIM)
        assertEquals("sso-7/" + IMEI + "/0", MobileClickAgent.getExtUser(app, 3000, "sso-7"));
        // The three-argument call stored "sso-7", which the one-argument call now reads back.
        assertEquals("sso-7/" + IMEI + "/0", MobileClickAgent.getExtUser(app));
        // "/2/2/" is net type 2 followed by the app code 2 this call stores, together with
        // "sso-8".
        assertTrue(MobileClickAgent.getExtSystem(app, 2, "sso-8").contains("/2/2/"));
        assertEquals("sso-8/" + IMEI + "/0", MobileClickAgent.getExtUser(app));
        MobileClickAgent.initSsoID(app);
        // With no account on the phone, initSsoID resets the stored ssoid to "0".
        assertEquals("0/" + IMEI + "/0", MobileClickAgent.getExtUser(app));
    }

    @Test
    public void nullSsoidIsStoredAsZero() {
        MobileClickAgent.setSsoID(app, "sso-1");
        MobileClickAgent.setSsoID(app, null);
        assertEquals("0", PreferenceStore.getSsoid(app));
        MobileClickAgent.setSsoID(app, "sso-1");
        MobileClickAgent.setSsoID(app, "null");
        // setSsoID stores both a null and the text "null" as "0".
        assertEquals("0", PreferenceStore.getSsoid(app));
        MobileClickAgent.getExtUser(app, 0, "NULL");
        // An ssoid given to getExtUser is stored unchanged, even as "NULL".
        assertEquals("NULL", PreferenceStore.getSsoid(app));
    }

    @Test
    public void withoutSsoidTheSystemAccountIdIsUsed() throws Exception {
        AccountManager accounts = AccountManager.get(app);
        Account account = new Account("user@example.com", "com.oppo");
        shadowOf(accounts).addAccount(account);
        accounts.setUserData(account, "SystemAccount", "true");
        // The account counts as the system account through its "SystemAccount" user data; its uid
        // is read from "user.data.uid".
        accounts.setUserData(account, "user.data.uid", "778899");

        MobileClickAgent.initSsoID(app);
        assertTrue(MobileClickAgent.getExtUser(app).startsWith("778899/" + IMEI + "/"));
        MobileClickAgent.addAppStart(app);
        settle();
        wifi();
        MobileClickAgent.uploadAppStart(app);
        settle();
        // The app start stored after initSsoID is uploaded with the account uid as its ssoid.
        assertTrue(only("ClientStartUpload").body.contains("<start ssoid=\"778899\""));
    }

    @Test
    public void debugSwitchTurnsTheLogOnAndOff() {
        MobileClickAgent.setDebug(true);
        MobileClickAgent.onEvent(app, "bad id", TIMELY);
        // With debug on, a rejected event id is logged under the statistics log tag; with it off,
        // nothing is logged.
        assertEquals("EventID format error!", ShadowLog.getLogsForTag("NearMeStatistics").get(0).msg);

        ShadowLog.clear();
        MobileClickAgent.setDebug(false);
        MobileClickAgent.onEvent(app, "bad id", TIMELY);
        assertTrue(ShadowLog.getLogsForTag("NearMeStatistics").isEmpty());
    }
}
