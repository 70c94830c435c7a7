/*
 * Holds four untyped fields that each method reinterprets as the type it needs, so one class
 * serves several unrelated roles. The Room methods (insert, deleteByIdentifier, getIdentifiers,
 * getWallet) read executor as the database, taskChain as an insertion adapter and dao as a shared
 * delete statement. bind fills the fields with views, and the int constructor sets up either a
 * serial executor or a Task chain. runLocked and enqueue share the lock field: runLocked may
 * replace it, and enqueue synchronizes on it. An instance only supports the methods that match how
 * its fields were filled; any other call fails on a cast.
 */
package app.wallet3;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.viewbinding.ViewBindings;
import androidx.work.impl.utils.SerialExecutorImpl;

import app.transport.MainHandlerTask;

import callables.CallableContinuation;

import continuations.ContinuationTask;

import converter.AttributesConverter;

import room.RoomRunnable;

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

import kotlin.jvm.functions.Function2;

public final class WalletDao {
    /**
     * Holds the tail of the Task chain for enqueue, the insertion adapter for insert, the
     * coroutine dispatcher in mode 4, or the date layout after bind. runLocked passes it as the
     * callback's second argument.
     */
    public Object taskChain;
    /**
     * Holds the monitor enqueue synchronizes on, the main-thread Handler in mode 4, or the notes
     * TextView after bind. runLocked overwrites it with any non-null state holder.
     */
    public Object lock;
    /**
     * Holds a ThreadLocal in the default mode, a MainHandlerTask in mode 4, the shared delete
     * statement for deleteByIdentifier, the ReentrantLock for runLocked, or the EditText after
     * bind.
     */
    public Object dao;
    /**
     * Holds the database for queries, the ExecutorService for task chaining, the
     * SerialExecutorImpl for execute, or the activation-history TextView after bind.
     */
    public Object executor;

    /**
     * Only i == 4 selects the serial setup. Every other value, for example 0 or 9, takes the
     * default branch, which is the only one that leaves executor as an ExecutorService and
     * taskChain as a Task, as enqueue and enqueueChained require.
     */
    public WalletDao(ExecutorService executorService, int i) {
        // Mode 4 wraps the executor for serial background work; any other mode chains tasks on it.
        switch (i) {
            case 4:
                this.lock = new Handler(Looper.getMainLooper());
                this.dao = new MainHandlerTask(this, 1);
                SerialExecutorImpl m = new SerialExecutorImpl(executorService);
                this.executor = m;
                // The coroutine dispatcher wraps the same serial executor, so coroutine work and
                // execute() feed one queue.
                this.taskChain = kotlinx.coroutines.ExecutorsKt.from(m);
                return;
            default:
                // The chain starts from an already completed task, so the first enqueued callable
                // does not wait on anything.
                this.taskChain = Tasks.forResult((Object) null);
                this.lock = new Object();
                this.dao = new ThreadLocal();
                this.executor = executorService;
                // A RoomRunnable holding this instance is submitted to the executor before the
                // constructor returns.
                executorService.execute(new RoomRunnable(this, 1));
                return;
        }
    }

    /**
     * Looks up four child views in order. i always holds the ID being checked, so the exception
     * names the first one missing. For example, if the date layout exists but notes does not, i is
     * R.id.notes when the loop of checks stops and the message carries that resource name.
     */
    public static WalletDao bind(View view) {
        int i = R.id.activation_history;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.activation_history);
        if (textView != null) {
            i = R.id.date_layout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.date_layout);
            if (linearLayout != null) {
                i = R.id.notes;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.notes);
                if (textView2 != null) {
                    i = R.id.notes_2;
                    EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.notes_2);
                    if (editText != null) {
                        // The root view is required to be a LinearLayout.
                        LinearLayout rootLayout = (LinearLayout) view;
                        // The returned instance holds only views, so its database, executor and
                        // task methods cannot be used on it.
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
     * The insert runs inside a transaction. setTransactionSuccessful is reached only if the
     * adapter's insert returns normally, so endTransaction in the finally block discards the
     * change when it throws.
     */
    public void insert(WalletContents walletContents) {
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.executor;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            ((EntityInsertionAdapter<WalletContents>) this.taskChain).insert(walletContents);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * Deletes rows whose identifier matches by binding it to the statement's first placeholder and
     * running it in a transaction. The affected-row count is discarded.
     */
    public void deleteByIdentifier(String str) {
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.executor;
        roomDatabase.assertNotSuspendingTransaction();
        SharedSQLiteStatement databaseConnection = (SharedSQLiteStatement) this.dao;
        SupportSQLiteStatement acquire = databaseConnection.acquire();
        acquire.bindString(1, str);
        try {
            roomDatabase.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            databaseConnection.release(acquire);
        }
    }

    public void execute(Runnable runnable) {
        ((SerialExecutorImpl) this.executor).execute(runnable);
    }

    /**
     * Reads every identifier from the walletInfo table, in cursor order, from column 0 of the
     * result. An empty table gives an empty list.
     */
    public ArrayList getIdentifiers() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT identifier FROM walletInfo", 0);
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.executor;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            // The list is presized to the row count. The cursor is closed and the query object
            // released in the finally block, whether or not reading throws.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the first row whose identifier matches, built into a WalletContents object, or null
     * when no row matches. Rows after the first are ignored.
     */
    public WalletContents getWallet(String str) {
        WalletContents walletContents;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM walletInfo WHERE identifier =? ", 1);
        acquire.bindString(1, str);
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.executor;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            // Every column index is resolved before any row is read. A missing column throws here,
            // even for a query that matches no rows.
            int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "identifier");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "ticketIdentifier");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "description");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "balance");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(query, "instanceCount");
            int columnIndex8 = CursorUtil.getColumnIndexOrThrow(query, "slot");
            int columnIndex9 = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndex10 = CursorUtil.getColumnIndexOrThrow(query, "attributes");
            int columnIndex11 = CursorUtil.getColumnIndexOrThrow(query, "agencyId");
            int columnIndex12 = CursorUtil.getColumnIndexOrThrow(query, "designator");
            int columnIndex13 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int columnIndex14 = CursorUtil.getColumnIndexOrThrow(query, "purchasedDate");
            int columnIndex15 = CursorUtil.getColumnIndexOrThrow(query, "fare");
            int columnIndex16 = CursorUtil.getColumnIndexOrThrow(query, "valueOriginal");
            int columnIndex17 = CursorUtil.getColumnIndexOrThrow(query, "valueRemaining");
            int columnIndex18 = CursorUtil.getColumnIndexOrThrow(query, "ticketFarecode");
            int columnIndex19 = CursorUtil.getColumnIndexOrThrow(query, "barcodeTimer");
            int columnIndex20 = CursorUtil.getColumnIndexOrThrow(query, "productDescription");
            int columnIndex21 = CursorUtil.getColumnIndexOrThrow(query, "ticketTypeId");
            int columnIndex22 = CursorUtil.getColumnIndexOrThrow(query, "ticketSubTypeId");
            int columnIndex23 = CursorUtil.getColumnIndexOrThrow(query, "isBRTEnabled");
            int columnIndex24 = CursorUtil.getColumnIndexOrThrow(query, "expirationType");
            int columnIndex25 = CursorUtil.getColumnIndexOrThrow(query, "expirationTime");
            int columnIndex26 = CursorUtil.getColumnIndexOrThrow(query, "price");
            int columnIndex27 = CursorUtil.getColumnIndexOrThrow(query, "brt_timer");
            int columnIndex28 = CursorUtil.getColumnIndexOrThrow(query, "startDate");
            int columnIndex29 = CursorUtil.getColumnIndexOrThrow(query, "activation_date");
            int columnIndex30 = CursorUtil.getColumnIndexOrThrow(query, "expiration_date");
            int columnIndex31 = CursorUtil.getColumnIndexOrThrow(query, "activationType");
            int columnIndex32 = CursorUtil.getColumnIndexOrThrow(query, "ticketEffectiveDate");
            int columnIndex33 = CursorUtil.getColumnIndexOrThrow(query, "ticketExpiryDate");
            int columnIndex34 = CursorUtil.getColumnIndexOrThrow(query, "activationCount");
            int columnIndex35 = CursorUtil.getColumnIndexOrThrow(query, "last_activation_time");
            int columnIndex36 = CursorUtil.getColumnIndexOrThrow(query, "history");
            int columnIndex37 = CursorUtil.getColumnIndexOrThrow(query, "timeout");
            int columnIndex38 = CursorUtil.getColumnIndexOrThrow(query, "member");
            int columnIndex39 = CursorUtil.getColumnIndexOrThrow(query, "ticketGroup");
            int columnIndex40 = CursorUtil.getColumnIndexOrThrow(query, "track");
            int columnIndex41 = CursorUtil.getColumnIndexOrThrow(query, "visible_status");
            int columnIndex42 = CursorUtil.getColumnIndexOrThrow(query, "stationId");
            int columnIndex43 = CursorUtil.getColumnIndexOrThrow(query, "stationName");
            int columnIndex44 = CursorUtil.getColumnIndexOrThrow(query, "stationAddress");
            int columnIndex45 = CursorUtil.getColumnIndexOrThrow(query, "direction");
            int columnIndex46 = CursorUtil.getColumnIndexOrThrow(query, "route");
            int columnIndex47 = CursorUtil.getColumnIndexOrThrow(query, "last_activation_type");
            int columnIndex48 = CursorUtil.getColumnIndexOrThrow(query, "activityType");
            int columnIndex49 = CursorUtil.getColumnIndexOrThrow(query, "brt_data");
            int columnIndex50 = CursorUtil.getColumnIndexOrThrow(query, "isSubscribable");
            int columnIndex51 = CursorUtil.getColumnIndexOrThrow(query, "replenishThreshold");
            int columnIndex52 = CursorUtil.getColumnIndexOrThrow(query, "replenishValueMin");
            int columnIndex53 = CursorUtil.getColumnIndexOrThrow(query, "transferTicket");
            if (query.moveToFirst()) {
                // history is read as a nullable Integer and later turned into a nullable Boolean:
                // SQL NULL stays null, 0 becomes false, and any other value, for example 2,
                // becomes true.
                Integer history = query.isNull(columnIndex36) ? null : Integer.valueOf(query.getInt(columnIndex36));
                // The transferTicket column text, or null when the column is NULL, is parsed by
                // TransferTicket.fromJson.
                TransferTicket transferTicket = TransferTicket.fromJson(query.isNull(columnIndex53) ? null : query.getString(columnIndex53));
                // Arguments must stay in the exact order of the WalletContents constructor.
                // Nullable columns are guarded with isNull, and the others are read directly as
                // primitives. isBRTEnabled and isSubscribable become booleans through != 0, so 1
                // gives true and 0 gives false. attributes goes through AttributesConverter.
                WalletContents walletContents2 = new WalletContents(query.getInt(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.isNull(columnIndex4) ? null : query.getString(columnIndex4), query.isNull(columnIndex5) ? null : query.getString(columnIndex5), query.isNull(columnIndex6) ? null : query.getString(columnIndex6), query.getInt(columnIndex7), query.getLong(columnIndex8), query.isNull(columnIndex9) ? null : query.getString(columnIndex9), AttributesConverter.toAttributes(query.isNull(columnIndex10) ? null : query.getString(columnIndex10)), query.getLong(columnIndex11), query.getLong(columnIndex12), query.getLong(columnIndex13), query.getLong(columnIndex14), query.isNull(columnIndex15) ? null : Float.valueOf(query.getFloat(columnIndex15)), query.getFloat(columnIndex16), query.getFloat(columnIndex17), query.isNull(columnIndex18) ? null : query.getString(columnIndex18), query.isNull(columnIndex19) ? null : Integer.valueOf(query.getInt(columnIndex19)), query.isNull(columnIndex20) ? null : query.getString(columnIndex20), query.isNull(columnIndex21) ? null : Integer.valueOf(query.getInt(columnIndex21)), query.isNull(columnIndex22) ? null : Integer.valueOf(query.getInt(columnIndex22)), query.getInt(columnIndex23) != 0, query.getInt(columnIndex24), query.getInt(columnIndex25), query.getFloat(columnIndex26), query.getInt(columnIndex27), query.isNull(columnIndex28) ? null : query.getString(columnIndex28), query.isNull(columnIndex29) ? null : query.getString(columnIndex29), query.isNull(columnIndex30) ? null : query.getString(columnIndex30), query.isNull(columnIndex31) ? null : query.getString(columnIndex31), query.getLong(columnIndex32), query.getLong(columnIndex33), query.isNull(columnIndex34) ? null : Integer.valueOf(query.getInt(columnIndex34)), query.getLong(columnIndex35), history == null ? null : Boolean.valueOf(history.intValue() != 0), query.getLong(columnIndex37), query.isNull(columnIndex38) ? null : query.getString(columnIndex38), query.isNull(columnIndex39) ? null : query.getString(columnIndex39), query.isNull(columnIndex40) ? null : query.getString(columnIndex40), query.isNull(columnIndex41) ? null : query.getString(columnIndex41), query.isNull(columnIndex42) ? null : query.getString(columnIndex42), query.isNull(columnIndex43) ? null : query.getString(columnIndex43), query.isNull(columnIndex44) ? null : query.getString(columnIndex44), query.isNull(columnIndex45) ? null : query.getString(columnIndex45), query.isNull(columnIndex46) ? null : query.getString(columnIndex46), query.isNull(columnIndex47) ? null : query.getString(columnIndex47), query.isNull(columnIndex48) ? null : query.getString(columnIndex48), query.isNull(columnIndex49) ? null : query.getString(columnIndex49), query.getInt(columnIndex50) != 0, query.isNull(columnIndex51) ? null : query.getString(columnIndex51), query.isNull(columnIndex52) ? null : query.getString(columnIndex52), transferTicket);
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
     * Needs dao to be a ReentrantLock. While holding it, this method swaps in the given state
     * holder as the lock field (null keeps the old one) and then calls the callback with executor
     * and taskChain. Unlock runs in finally, so a throwing callback still releases the lock.
     */
    public void runLocked(Object stateHolder, Function2 function2) {
        ReentrantLock reentrantLock = (ReentrantLock) this.dao;
        reentrantLock.lock();
        try {
            if (stateHolder != null) {
                this.lock = stateHolder;
            }
            function2.invoke(this.executor, this.taskChain);
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Under the monitor on lock, this method wraps the callable in a CallableContinuation after
     * the current tail. Task.continueWith runs once the previous task completes, whether it
     * succeeded or failed. The tail then moves to a follow-up of the new task, so a second call
     * waits for the first. The caller gets the task for its own callable, not the tail.
     */
    public Task enqueue(Callable callable) {
        synchronized (this.lock) {
            Task continueWith = ((Task) this.taskChain).continueWith((ExecutorService) this.executor, new CallableContinuation(callable, 9));
            ContinuationTask continuationTask = new ContinuationTask();
            this.taskChain = continueWith.continueWith((ExecutorService) this.executor, continuationTask);
            return continueWith;
        }
    }

    /**
     * Like enqueue, but continueWithTask expects the continuation to return a Task. The returned
     * task finishes only when that inner task finishes, so the next chained callable also waits
     * for it.
     */
    public Task enqueueChained(Callable callable) {
        synchronized (this.lock) {
            Task continueWithTask = ((Task) this.taskChain).continueWithTask((ExecutorService) this.executor, new CallableContinuation(callable, 9));
            this.taskChain = continueWithTask.continueWith((ExecutorService) this.executor, new ContinuationTask());
            return continueWithTask;
        }
    }

    /**
     * Leaves every field null. bind uses it and then fills the fields with views.
     */
    public WalletDao() {
    }
}
