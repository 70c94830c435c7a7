package app.transport;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import app.wallet3.WalletDao;

/** The main-thread executor of a task executor: posts each runnable to the owner's main Handler. */
public final class MainHandlerTask implements Executor {
    private final WalletDao owner;
    private final int mode;

    public MainHandlerTask(WalletDao owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        ((Handler) owner.lock).post(runnable);
    }
}
