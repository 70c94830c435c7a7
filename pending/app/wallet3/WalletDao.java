package app.wallet3;

import app.products.query.StatementDao;
import app.products.query.StopInsertDao;
import app.transport.MainHandlerTask;

import binding.ViewBinder;

import biometric.BiometricUtil;

import callables.CallableContinuation;

import continuations.ContinuationTask;

import coroutines.CoroutineLauncher;

import db.DbUtil;

import room.DatabaseConnection;
import room.ExecutorWrapper;
import room.RoomDatabase;
import room.RoomRunnable;
import room.RoomStatement;

import sqlite.SqliteStatement;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovik.R;
import com.prinovik.base.data.local.AppDatabase_Impl;
import com.prinovik.purchase.models.TransferTicket;
import com.prinovik.ticketing.models.WalletContents;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import state.StateHolder;
import state.StateValue;

/**
 * The four untyped fields change role with how the instance is built: a task queue, a database
 * with its DAOs, a lock with two state values, or bound views. Each method casts them to the role
 * it needs, so calling it on an instance built for another role throws ClassCastException.
 */
public final class WalletDao {
    public Object taskChain;
    public Object lock;
    public Object dao;
    public Object executor;

    public WalletDao(ExecutorService executorService, int i) {
        // Mode 4 wraps the executor for serial background work; any other mode chains tasks on it.
        switch (i) {
            case 4:
                // Mode 4 posts through the main looper and runs work on a wrapper around the given
                // executor. execute only works on instances built this way.
                this.lock = new Handler(Looper.getMainLooper());
                this.dao = new MainHandlerTask(this, 1);
                ExecutorWrapper m = new ExecutorWrapper(executorService);
                this.executor = m;
                this.taskChain = CoroutineLauncher.launch(m);
                return;
            default:
                // The chain starts from a task that has already finished, so the first enqueued
                // callable can run at once. lock guards every append to the chain.
                this.taskChain = Tasks.forResult((Object) null);
                this.lock = new Object();
                this.dao = new ThreadLocal();
                this.executor = executorService;
                // Starts work on the executor as soon as the instance exists.
                executorService.execute(new RoomRunnable(this, 1));
                return;
        }
    }

    /**
     * Each lookup stores its ID in i first, so the exception names the first missing view. For
     * example, if notes is absent, i holds R.id.notes when the throw happens.
     */
    public static WalletDao bind(View view) {
        int i = R.id.activation_history;
        TextView textView = (TextView) ViewBinder.findRequiredView(view, R.id.activation_history);
        if (textView != null) {
            i = R.id.date_layout;
            LinearLayout linearLayout = (LinearLayout) ViewBinder.findRequiredView(view, R.id.date_layout);
            if (linearLayout != null) {
                i = R.id.notes;
                TextView textView2 = (TextView) ViewBinder.findRequiredView(view, R.id.notes);
                if (textView2 != null) {
                    i = R.id.notes_2;
                    EditText editText = (EditText) ViewBinder.findRequiredView(view, R.id.notes_2);
                    if (editText != null) {
                        // The root view is required to be a LinearLayout.
                        LinearLayout rootLayout = (LinearLayout) view;
                        // Here the fields hold views: executor is the history text, taskChain the
                        // date row, lock the notes text and dao the notes input.
                        WalletDao walletDao = new WalletDao();
                        walletDao.executor = textView;
                        walletDao.taskChain = linearLayout;
                        walletDao.lock = textView2;
                        walletDao.dao = editText;
                        return walletDao;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Runs inside one transaction. setSuccessful is reached only if insert returns, so a throw
     * ends the transaction without marking it successful.
     */
    public void insert(WalletContents walletContents) {
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.executor;
        roomDatabase.ensureOpen();
        roomDatabase.beginTransaction();
        try {
            ((StopInsertDao) this.taskChain).insert(walletContents);
            roomDatabase.setSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * Deletes the rows whose identifier matches str, which is bound to placeholder 1.
     */
    public void deleteByIdentifier(String str) {
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.executor;
        roomDatabase.ensureOpen();
        DatabaseConnection databaseConnection = (StatementDao) this.dao;
        // The statement is acquired outside the transaction and released in the outer finally, so
        // it is returned even when begin or execute throws.
        SqliteStatement acquire = databaseConnection.acquire();
        acquire.bindString(1, str);
        try {
            roomDatabase.beginTransaction();
            try {
                acquire.execute();
                roomDatabase.setSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            databaseConnection.release(acquire);
        }
    }

    public void execute(Runnable runnable) {
        ((ExecutorWrapper) this.executor).execute(runnable);
    }

    /**
     * Returns every identifier in walletInfo; the list may be empty. It is presized to the row
     * count.
     */
    public ArrayList getIdentifiers() {
        RoomStatement acquire = RoomStatement.acquire(0, "SELECT identifier FROM walletInfo");
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.executor;
        roomDatabase.ensureOpen();
        Cursor query = DbUtil.query(roomDatabase, acquire, false);
        try {
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            // Cursor and statement are released on every path, including an exception while
            // reading.
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the row whose identifier equals str, or null when there is none. If several rows
     * match, only the first is read.
     */
    public WalletContents getWallet(String str) {
        WalletContents walletContents;
        RoomStatement acquire = RoomStatement.acquire(1, "SELECT * FROM walletInfo WHERE identifier =? ");
        acquire.bindString(1, str);
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.executor;
        roomDatabase.ensureOpen();
        Cursor query = DbUtil.query(roomDatabase, acquire, false);
        try {
            // Indexes are looked up by name, so the column order of the table does not matter
            // here.
            int columnIndex = BiometricUtil.columnIndex(query, "_id");
            int columnIndex2 = BiometricUtil.columnIndex(query, "identifier");
            int columnIndex3 = BiometricUtil.columnIndex(query, "ticketIdentifier");
            int columnIndex4 = BiometricUtil.columnIndex(query, "type");
            int columnIndex5 = BiometricUtil.columnIndex(query, "description");
            int columnIndex6 = BiometricUtil.columnIndex(query, "balance");
            int columnIndex7 = BiometricUtil.columnIndex(query, "instanceCount");
            int columnIndex8 = BiometricUtil.columnIndex(query, "slot");
            int columnIndex9 = BiometricUtil.columnIndex(query, "status");
            int columnIndex10 = BiometricUtil.columnIndex(query, "attributes");
            int columnIndex11 = BiometricUtil.columnIndex(query, "agencyId");
            int columnIndex12 = BiometricUtil.columnIndex(query, "designator");
            int columnIndex13 = BiometricUtil.columnIndex(query, "group_id");
            int columnIndex14 = BiometricUtil.columnIndex(query, "purchasedDate");
            int columnIndex15 = BiometricUtil.columnIndex(query, "fare");
            int columnIndex16 = BiometricUtil.columnIndex(query, "valueOriginal");
            int columnIndex17 = BiometricUtil.columnIndex(query, "valueRemaining");
            int columnIndex18 = BiometricUtil.columnIndex(query, "ticketFarecode");
            int columnIndex19 = BiometricUtil.columnIndex(query, "barcodeTimer");
            int columnIndex20 = BiometricUtil.columnIndex(query, "productDescription");
            int columnIndex21 = BiometricUtil.columnIndex(query, "ticketTypeId");
            int columnIndex22 = BiometricUtil.columnIndex(query, "ticketSubTypeId");
            int columnIndex23 = BiometricUtil.columnIndex(query, "isBRTEnabled");
            int columnIndex24 = BiometricUtil.columnIndex(query, "expirationType");
            int columnIndex25 = BiometricUtil.columnIndex(query, "expirationTime");
            int columnIndex26 = BiometricUtil.columnIndex(query, "price");
            int columnIndex27 = BiometricUtil.columnIndex(query, "brt_timer");
            int columnIndex28 = BiometricUtil.columnIndex(query, "startDate");
            int columnIndex29 = BiometricUtil.columnIndex(query, "activation_date");
            int columnIndex30 = BiometricUtil.columnIndex(query, "expiration_date");
            int columnIndex31 = BiometricUtil.columnIndex(query, "activationType");
            int columnIndex32 = BiometricUtil.columnIndex(query, "ticketEffectiveDate");
            int columnIndex33 = BiometricUtil.columnIndex(query, "ticketExpiryDate");
            int columnIndex34 = BiometricUtil.columnIndex(query, "activationCount");
            int columnIndex35 = BiometricUtil.columnIndex(query, "last_activation_time");
            int columnIndex36 = BiometricUtil.columnIndex(query, "history");
            int columnIndex37 = BiometricUtil.columnIndex(query, "timeout");
            int columnIndex38 = BiometricUtil.columnIndex(query, "member");
            int columnIndex39 = BiometricUtil.columnIndex(query, "ticketGroup");
            int columnIndex40 = BiometricUtil.columnIndex(query, "track");
            int columnIndex41 = BiometricUtil.columnIndex(query, "visible_status");
            int columnIndex42 = BiometricUtil.columnIndex(query, "stationId");
            int columnIndex43 = BiometricUtil.columnIndex(query, "stationName");
            int columnIndex44 = BiometricUtil.columnIndex(query, "stationAddress");
            int columnIndex45 = BiometricUtil.columnIndex(query, "direction");
            int columnIndex46 = BiometricUtil.columnIndex(query, "route");
            int columnIndex47 = BiometricUtil.columnIndex(query, "last_activation_type");
            int columnIndex48 = BiometricUtil.columnIndex(query, "activityType");
            int columnIndex49 = BiometricUtil.columnIndex(query, "brt_data");
            int columnIndex50 = BiometricUtil.columnIndex(query, "isSubscribable");
            int columnIndex51 = BiometricUtil.columnIndex(query, "replenishThreshold");
            int columnIndex52 = BiometricUtil.columnIndex(query, "replenishValueMin");
            int columnIndex53 = BiometricUtil.columnIndex(query, "transferTicket");
            if (query.moveToFirst()) {
                // history is stored as a nullable integer. It stays null when the column is null,
                // and any nonzero value becomes true. isBRTEnabled and isSubscribable likewise
                // treat nonzero as true.
                Integer history = query.isNull(columnIndex36) ? null : Integer.valueOf(query.getInt(columnIndex36));
                TransferTicket transferTicket = android.support.v4.media.session.a_2.f(query.isNull(columnIndex53) ? null : query.getString(columnIndex53));
                // Nullable columns are checked with isNull and passed as null, while primitive
                // columns are read directly. The arguments follow the WalletContents constructor
                // by position, so they must stay in its order.
                WalletContents walletContents2 = new WalletContents(query.getInt(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.isNull(columnIndex4) ? null : query.getString(columnIndex4), query.isNull(columnIndex5) ? null : query.getString(columnIndex5), query.isNull(columnIndex6) ? null : query.getString(columnIndex6), query.getInt(columnIndex7), query.getLong(columnIndex8), query.isNull(columnIndex9) ? null : query.getString(columnIndex9), ViewBinder.parseAttributes(query.isNull(columnIndex10) ? null : query.getString(columnIndex10)), query.getLong(columnIndex11), query.getLong(columnIndex12), query.getLong(columnIndex13), query.getLong(columnIndex14), query.isNull(columnIndex15) ? null : Float.valueOf(query.getFloat(columnIndex15)), query.getFloat(columnIndex16), query.getFloat(columnIndex17), query.isNull(columnIndex18) ? null : query.getString(columnIndex18), query.isNull(columnIndex19) ? null : Integer.valueOf(query.getInt(columnIndex19)), query.isNull(columnIndex20) ? null : query.getString(columnIndex20), query.isNull(columnIndex21) ? null : Integer.valueOf(query.getInt(columnIndex21)), query.isNull(columnIndex22) ? null : Integer.valueOf(query.getInt(columnIndex22)), query.getInt(columnIndex23) != 0, query.getInt(columnIndex24), query.getInt(columnIndex25), query.getFloat(columnIndex26), query.getInt(columnIndex27), query.isNull(columnIndex28) ? null : query.getString(columnIndex28), query.isNull(columnIndex29) ? null : query.getString(columnIndex29), query.isNull(columnIndex30) ? null : query.getString(columnIndex30), query.isNull(columnIndex31) ? null : query.getString(columnIndex31), query.getLong(columnIndex32), query.getLong(columnIndex33), query.isNull(columnIndex34) ? null : Integer.valueOf(query.getInt(columnIndex34)), query.getLong(columnIndex35), history == null ? null : Boolean.valueOf(history.intValue() != 0), query.getLong(columnIndex37), query.isNull(columnIndex38) ? null : query.getString(columnIndex38), query.isNull(columnIndex39) ? null : query.getString(columnIndex39), query.isNull(columnIndex40) ? null : query.getString(columnIndex40), query.isNull(columnIndex41) ? null : query.getString(columnIndex41), query.isNull(columnIndex42) ? null : query.getString(columnIndex42), query.isNull(columnIndex43) ? null : query.getString(columnIndex43), query.isNull(columnIndex44) ? null : query.getString(columnIndex44), query.isNull(columnIndex45) ? null : query.getString(columnIndex45), query.isNull(columnIndex46) ? null : query.getString(columnIndex46), query.isNull(columnIndex47) ? null : query.getString(columnIndex47), query.isNull(columnIndex48) ? null : query.getString(columnIndex48), query.isNull(columnIndex49) ? null : query.getString(columnIndex49), query.getInt(columnIndex50) != 0, query.isNull(columnIndex51) ? null : query.getString(columnIndex51), query.isNull(columnIndex52) ? null : query.getString(columnIndex52), transferTicket);
                walletContents = walletContents2;
            } else {
                walletContents = null;
            }
            return walletContents;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Runs function2 on the two state values while holding the ReentrantLock kept in dao. A null
     * stateHolder keeps the one already stored.
     */
    public void runLocked(StateHolder stateHolder, Function2 function2) {
        ReentrantLock reentrantLock = (ReentrantLock) this.dao;
        reentrantLock.lock();
        try {
            if (stateHolder != null) {
                this.lock = stateHolder;
            }
            function2.n((StateValue) this.executor, (StateValue) this.taskChain);
            Unit unit = Unit.a;
        } finally {
            // Unlocking in finally frees the lock even when the callback throws.
            reentrantLock.unlock();
        }
    }

    /**
     * Appends callable to the serial chain. It starts only after the earlier enqueued tasks have
     * finished.
     */
    public Task enqueue(Callable callable) {
        synchronized (this.lock) {
            Task continueWith = ((Task) this.taskChain).continueWith((ExecutorService) this.executor, new CallableContinuation(callable, 9));
            ContinuationTask continuationTask = new ContinuationTask();
            // The chain advances to a follow-up of the callable's task, while the caller gets the
            // callable's task itself.
            this.taskChain = continueWith.continueWith((ExecutorService) this.executor, continuationTask);
            return continueWith;
        }
    }

    /**
     * Works like enqueue but uses continueWithTask, so the callable yields a Task and the chain
     * waits until that inner Task completes.
     */
    public Task enqueueChained(Callable callable) {
        synchronized (this.lock) {
            Task continueWithTask = ((Task) this.taskChain).continueWithTask((ExecutorService) this.executor, new CallableContinuation(callable, 9));
            this.taskChain = continueWithTask.continueWith((ExecutorService) this.executor, new ContinuationTask());
            return continueWithTask;
        }
    }

    /**
     * Leaves every field null. bind fills them.
     */
    public WalletDao() {
    }
}
