/*
 * Wraps each data operation of a subclass in one shared read-write lock. insert, update and delete
 * take the write lock, while query, querySingle and count take the read lock; each then calls the
 * matching protected do method that the subclass implements. Many reads can run at once, but a
 * write waits until no read or other write holds the lock.
 */
package com.kk.sleep.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 数据操作类
 *
 */
public abstract class BaseDao<T> {

    /**
     * Static, so one lock is shared by every DAO subclass and instance in the process: a write
     * through any DAO blocks reads and writes through all others, not only those on the same
     * table.
     */
    protected static final ReadWriteLock LOCK = new ReentrantReadWriteLock();
    protected Context context;

    public BaseDao(Context context) {
        this.context = context;
    }

    /**
     * Final so subclasses cannot skip locking; the finally block releases the write lock even when
     * doInsert throws, and doInsert's result is returned unchanged.
     */
    public final long insert(T item) {
        LOCK.writeLock().lock();
        try {
            return doInsert(item);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    public final long update(ContentValues value, String where, String[] whereArgs) {
        LOCK.writeLock().lock();
        try {
            return doUpdate(value, where, whereArgs);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * @param where 	 sql中where语句。如： title = ? and _id = ?
     * @param whereArgs  where语句中的参数。 如：wq, 1 
     * @return 影响到的行
     */
    public final long delete(String where, String[] whereArgs) {
        LOCK.writeLock().lock();
        try {
            return doDelete(where, whereArgs) ;
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * @param where 	 sql中where语句。如： title = ? and _id = ?
     * @param whereArgs  where语句中的参数。 如：wq, 1 
     */
    public final List<T> query(String where, String[] whereArgs, String sortOrder) {
        // A do method running under this read lock must not call insert, update or delete on the
        // same thread: ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so that
        // thread would wait forever.
        LOCK.readLock().lock();
        try {
            return doQuery(where, whereArgs, sortOrder);
        } finally {
            LOCK.readLock().unlock();
        }
    }

    /**
     * 根据条件查询单个
     * @param where 	 sql中where语句。如： title = ? and _id = ?
     * @param whereArgs  where语句中的参数。 如：wq, 1 
     * @return T
     */
    public final T querySingle(String where, String[] whereArgs) {
    	LOCK.readLock().lock();
    	try {
    		return doQuerySingle(where, whereArgs);
    	} finally {
    		LOCK.readLock().unlock();
    	}
    }

    public final int count(String where, String[] whereArgs) {
        LOCK.readLock().lock();
        try {
            return doCount(where, whereArgs);
        } finally {
            LOCK.readLock().unlock();
        }
    }

    protected abstract long doInsert(T item);

    /**
     * 执行更新操作，由子类实现
     */
    protected abstract long doUpdate(ContentValues value, String where, String[] whereArgs);

    /**
     * 执行删除操作，由子类实现
     */
    protected abstract long doDelete(String where, String[] whereArgs);

    /**
     * 执行有条件查询方法，由子类实现
     */
    protected abstract List<T> doQuery(String where, String[] whereArgs, String sortOrder);
    
    protected abstract T doQuerySingle(String where, String[] whereArgs);

    /**
     * 执行分页方法，由子类实现
     * @param pageSize	表示每页显示多少行，
     */
    protected abstract List<T> queryPaged(String where, String[] whereArgs, String sorderOrder, int pageSize);
    
    /**
     * 执行有条件查询记录总数，由子类实现
     */
    protected abstract int doCount(String where, String[] whereArgs);
}
