/*
 * Finds the account of the type in the account-type constant whose SYSTEM_ACCOUNT_KEY user data
 * equals "true", and reads its user id. refreshSystemAccount rescans AccountManager and stores the
 * match in a static cache. getSystemAccountUid and isSystemAccountLoggedIn call it first, so their
 * answers reflect the current account list rather than an earlier scan. hasSystemAccount does the
 * same scan without touching the cache.
 */
package com.oppo.statistics.upload2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountUtil {
	public static final String OPPO_ACCOUNT_TYPE = "com.oppo";
	public static final String SYSTEM_ACCOUNT_KEY = "SystemAccount";
	public static final String TRUE_VALUE = "true";
	public static final String FALSE_VALUE = "false";
	public static final String USER_ID_KEY = "user.data.uid";

	/**
	 * Written only by refreshSystemAccount; null means the last scan found no account flagged
	 * "true".
	 */
	private static Account cachedSystemAccount = null;

	// 查找被标记为系统账户的OPPO账户并缓存，找不到时缓存为null
	public static void refreshSystemAccount(Context context) {
		AccountManager oppoAccountManager = AccountManager.get(context);
		Account[] oppoAccounts = oppoAccountManager.getAccountsByType(OPPO_ACCOUNT_TYPE);
		// Cleared before the null check, so a failed lookup never leaves an account from an
		// earlier scan in place.
		cachedSystemAccount = null;
		if (oppoAccounts == null) {
			return;
		}
		for (Account oppoAccount : oppoAccounts) {
			String systemAccount = oppoAccountManager.getUserData(oppoAccount,
					SYSTEM_ACCOUNT_KEY);
			if (systemAccount == null)
				continue;
			if (TRUE_VALUE.equals(systemAccount)) {
				cachedSystemAccount = oppoAccount;
				// The first flagged account wins; any later ones are ignored.
				break;
			}
		}
	}

	public static boolean hasSystemAccount(Context context) {
		AccountManager oppoAccountManager = AccountManager.get(context);
		Account[] oppoAccounts = oppoAccountManager.getAccountsByType(OPPO_ACCOUNT_TYPE);
		if (oppoAccounts == null) {
			return false;
		}
		for (Account oppoAccount : oppoAccounts) {
			String systemAccount = oppoAccountManager.getUserData(oppoAccount,
					SYSTEM_ACCOUNT_KEY);
			if (systemAccount == null)
				continue;
			if (TRUE_VALUE.equals(systemAccount)) {
				return true;
			}
		}
		return false;
	}
	public static String getSystemAccountUid(Context context){
	    refreshSystemAccount(context);
        if(cachedSystemAccount==null){
            // "" signals no flagged account, which UserIdProvider.resolveUserId treats as absent.
            // A flagged account without USER_ID_KEY data returns getUserData's null instead.
            return "";
        }
        AccountManager accountManager=AccountManager.get(context);
        return accountManager.getUserData(cachedSystemAccount, USER_ID_KEY);
	}
	public static boolean isSystemAccountLoggedIn(Context context) {
		refreshSystemAccount(context);
		return cachedSystemAccount != null;
	}

	public static Account[] getOppoAccounts(Context context) {
		AccountManager oppoAccountManager = AccountManager.get(context);
		return oppoAccountManager.getAccountsByType("com.oppo");
	}
}
