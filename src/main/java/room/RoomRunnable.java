package room;

import app.wallet3.WalletDao;

/** Marks the worker thread it runs on as the owner's worker thread (its ThreadLocal flag). */
public final class RoomRunnable implements Runnable {
    private final WalletDao owner;
    private final int mode;

    public RoomRunnable(WalletDao owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        ((ThreadLocal<Boolean>) owner.dao).set(Boolean.TRUE);
    }
}
