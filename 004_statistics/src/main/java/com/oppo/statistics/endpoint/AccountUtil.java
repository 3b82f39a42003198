package com.oppo.statistics.endpoint;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountUtil {
    public static final String ACCOUNT_TYPE = "com.oppo";
    public static final String SYSTEM_ACCOUNT_KEY = "SystemAccount";
    public static final String UID_KEY = "user.data.uid";
    public static final String TRUE_VALUE = "true";
    public static final String FALSE_VALUE = "false";
    
    private static Account systemAccount = null;
    
    /**
     * Caches the first account of ACCOUNT_TYPE whose SystemAccount user data is exactly "true".
     * The cache is reset before the scan, so a rescan that finds nothing leaves it null.
     */
    public static void findSystemAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        systemAccount = null;
        if (accounts != null) {
            for (Account account : accounts) {
                String result = accountManager.getUserData(account, SYSTEM_ACCOUNT_KEY);
                if ((result != null) && TRUE_VALUE.equals(result)) {
                    systemAccount = account;
                    break;
                }
            }
        }
    }
    
    /**
     * Runs the same scan as findSystemAccount but leaves the cached account as it is.
     */
    public static boolean hasSystemAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts != null) {
            for (Account account : accounts) {
                String result = accountManager.getUserData(account, SYSTEM_ACCOUNT_KEY);
                if ((result != null) && TRUE_VALUE.equals(result)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Rescans on every call. Returns "" when no system account exists; otherwise returns the
     * account's uid user data as stored.
     */
    public static String getUid(Context context) {
        findSystemAccount(context);
        if (systemAccount == null) {
            return "";
        }
        AccountManager accountManager = AccountManager.get(context);
        return accountManager.getUserData(systemAccount, UID_KEY);
    }
    
    /**
     * Rescans, so the answer reflects the accounts present right now, not an earlier scan.
     */
    public static boolean isLoggedIn(Context context) {
        findSystemAccount(context);
        return (systemAccount != null);
    }
    
    public static Account[] getAccounts(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        return accountManager.getAccountsByType(ACCOUNT_TYPE);
    }
}
