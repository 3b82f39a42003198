package com.oppo.statistics.provider;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Reads state for accounts of type ACCOUNT_TYPE from AccountManager. The main account is the one
 * whose SystemAccount user data equals "true".
 */
public class AccountDataManager {

	public static final String ACCOUNT_TYPE = "com.oppo";
	public static final String USERDATA_MAIN_ACCOUNT = "SystemAccount";
	public static final String USERDATA_UID = "user.data.uid";
	public static final String FLAG_USERDATA_MAIN_ACCOUNT = "true";
	public static final String FLAG_USERDATA_SUB_ACCOUNT = "false";

	private static Account mainAccount = null;

	/**
	 * Call this method to init the main OPPO Account
	 * 
	 * @param context
	 */
	public static void initMainAccount(Context context) {

		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
		// Reset first, so an account cached by an earlier call is dropped when no account is
		// flagged now.
		mainAccount = null;
		if (accounts != null) {
			// Accounts with no flag are skipped. The first account flagged "true" wins and later
			// ones are ignored.
			for (Account account : accounts) {
				String flag = accountManager.getUserData(account, USERDATA_MAIN_ACCOUNT);
				if (flag == null) {
					continue;
				}
				if (FLAG_USERDATA_MAIN_ACCOUNT.equals(flag)) {
					mainAccount = account;
					break;
				}
			}
		}
	}

	/**
	 * Call this method to find out if the device has logged in with the main OPPO Account
	 * 
	 * @return
	 */
	public static boolean hasMainAccount(Context context) {
		// Same scan as initMainAccount, but mainAccount is left untouched.
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
		if (accounts != null) {
			for (Account account : accounts) {
				String flag = accountManager.getUserData(account, USERDATA_MAIN_ACCOUNT);
				if (flag == null) {
					continue;
				}
				if (FLAG_USERDATA_MAIN_ACCOUNT.equals(flag)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Call this method to get the main OPPO UID
	 * 
	 * @return
	 */
	public static String getUid(Context context) {

		// Re-scans on every call so the cached mainAccount matches the current accounts. The
		// result is "" when no account is flagged.
		initMainAccount(context);

		if (mainAccount == null) {
			return "";
		}
		AccountManager accountManager = AccountManager.get(context);
		return accountManager.getUserData(mainAccount, USERDATA_UID);
	}

	/**
	 * Call this method to check whether the user is logged in
	 * 
	 * @return
	 */
	public static boolean isLogin(Context context) {

		initMainAccount(context);

		if (mainAccount != null) {
			return true;
		}
		return false;
	}

	/**
	 * Call this method to get all the Accounts that login in the device
	 * 
	 * @param context
	 * @return
	 */
	public static Account[] getLoginAllAccounts(Context context) {

		AccountManager accountManager = AccountManager.get(context);
		return accountManager.getAccountsByType(ACCOUNT_TYPE);
	}

}
