/*
 * Caches account profiles in a local table through one shared DAO, and writes wallet balances for
 * the account that is currently signed in. Saving a user also pushes its data into the
 * application's current-user object before the row is replaced.
 */
package com.kk.sleep.db.dao;

import android.content.ContentValues;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.db.dao2.UserDao;
import com.kk.sleep.model.User;

public class UserRepository {
    private UserDao userDao;

    /**
     * Lazily created under the class lock in getInstance() and kept for the life of the process.
     */
    private static UserRepository instance;

    public static synchronized UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    private UserRepository() {
        super();
        userDao = UserDao.getInstance(SleepApplication.getInstance());
    }


    public void saveUser(User response) {
        // The in-memory current user is updated first, whatever account the response belongs to.
        SleepApplication.getInstance().getCurrentUser().CloneUserDate(response);
        String where = "account_id = ? ";
        String[] paras = new String[]{String.valueOf(response.getAccount_id())};

        // The replace is done as delete-then-insert, so every column comes from the response and
        // no old value survives.
        if (userDao.count(where, paras) > 0) {
            userDao.delete(where, paras);
        }
        userDao.insert(response);
    }

    public User getUser(int accountId) {
        String where = "account_id = ? ";
        String[] paras = new String[]{String.valueOf(accountId)};
        Object object = userDao.querySingle(where, paras);
        // The DAO result is cast directly; when no row matches, what is returned is whatever
        // querySingle gives for no match.
        return (User) object;

    }

    /**
     * 更新时间之约
     *
     * @param lover_wallet
     */
    public void updateTimeCapsuleBalance(float lover_wallet) {
        String where = "account_id = ? ";
        String[] paras = new String[]{String.valueOf(SleepApplication.getInstance().getAccountId())};
        ContentValues cv = new ContentValues();
        // The float is stored as its string form, e.g. 12.5f becomes "12.5", on the current
        // account's row only.
        cv.put("time_capsule_balance", String.valueOf(lover_wallet));
        userDao.update(cv, where, paras);
    }

    /**
     * 更新金币
     *
     * @param yuanli_wallet
     */
    public void updateGoldCoinBalance(float yuanli_wallet) {
        String where = "account_id = ? ";
        String[] paras = new String[]{String.valueOf(SleepApplication.getInstance().getAccountId())};
        ContentValues cv = new ContentValues();
        // Same pattern as the time-capsule balance: the current account's row gets the string form
        // of the float.
        cv.put("gold_coin_balance", String.valueOf(yuanli_wallet));
        userDao.update(cv, where, paras);
    }
}
