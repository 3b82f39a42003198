/*
 * Checks the two header values the agent builds for an app's own requests and the names they go
 * under. getExtSystem joins model, release, build display, a fixed field, the app code, the app
 * version and the channel with slashes. getExtUser joins the ssoid, the device id and a trailing
 * 0. Values passed to one call are stored and used by later calls that leave them out.
 */
package com.oppo.statistics.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;

import com.oppo.common.EnvConstants;

import org.junit.Test;

/**
 * The header names and values an app puts on its own requests: built from the stored app code
 * and ssoid, and from the phone's account when no ssoid is set.
 */
public class HeaderTest extends AgentTestCase {

    @Test
    public void headerValuesAreBuiltFromTheStoredAppCodeAndSsoid() throws Exception {
        wifi();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("Ext-System", MobileClickAgent.getExtSystemTag());
        assertEquals("Ext-USER", MobileClickAgent.getExtUserTag());

        String system = MobileClickAgent.getExtSystem(app, MobileClickAgent.STATISTICS_APPLICATION_NMNOTE, "sso-9");
        // With NMNOTE the app code shows as 2001; the version comes from the package manager, so
        // the test does not hard-code it.
        assertEquals(Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + Build.DISPLAY + "/2/2001/" + version + "/"
                + EnvConstants.CHANNEL, system);
        // both values stay stored for the calls without them
        assertEquals(system, MobileClickAgent.getExtSystem(app));
        assertEquals("sso-9/" + IMEI + "/0", MobileClickAgent.getExtUser(app));

        MobileClickAgent.setAppCode(app, MobileClickAgent.STATISTICS_APPLICATION_USERCENTER);
        // setAppCode changes only the app code field: USERCENTER gives 3000.
        assertEquals(system.replace("/2001/", "/3000/"), MobileClickAgent.getExtSystem(app));
        // The int argument leaves ext-user unchanged.
        assertEquals("sso-9/" + IMEI + "/0", MobileClickAgent.getExtUser(app, 7));
        // An app code passed as a number goes into the value unchanged.
        assertEquals(system.replace("/2001/", "/7/"), MobileClickAgent.getExtSystem(app, 7));
        assertEquals("sso-3/" + IMEI + "/0", MobileClickAgent.getExtUser(app, 7, "sso-3"));
    }

    @Test
    public void withoutSsoidTheAccountOfThePhoneIsUsed() throws Exception {
        MobileClickAgent.setSsoID(app, "sso-1");
        assertEquals("sso-1/" + IMEI + "/0", MobileClickAgent.getExtUser(app));
        // initSsoID drops the stored ssoid; with no account on the phone, 0 takes its place.
        MobileClickAgent.initSsoID(app);
        assertEquals("0/" + IMEI + "/0", MobileClickAgent.getExtUser(app)); // no account either

        AccountManager accounts = AccountManager.get(app);
        Account account = new Account("user@example.com", "com.oppo");
        accounts.addAccountExplicitly(account, null, null);
        // With the SystemAccount user data set to true, the account's user.data.uid is used
        // wherever no ssoid is stored.
        accounts.setUserData(account, "SystemAccount", "true");
        accounts.setUserData(account, "user.data.uid", "777");
        assertEquals("777/" + IMEI + "/0", MobileClickAgent.getExtUser(app));
        MobileClickAgent.setSsoID(app, "null"); // "null" and null reset as initSsoID does
        assertEquals("777/" + IMEI + "/0", MobileClickAgent.getExtUser(app));

        // an app start recorded without ssoid takes the account's id as well
        MobileClickAgent.addAppStart(app);
        settle();
        wifi();
        MobileClickAgent.uploadAppStart(app);
        settle();
        // The start record carries the ssoid as an XML attribute, so the account's uid shows as
        // ssoid="777".
        assertTrue(only("ClientStartUpload").body.contains("ssoid=\"777\""));
    }
}
