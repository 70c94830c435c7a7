/*
 * Keeps a Throwable in a final field and prints as that throwable's own toString.
 */
package app.util3;

public final class ThrowableHolder {

    public final Throwable throwable;

    public ThrowableHolder(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public final String toString() {
        return throwable.toString();
    }

}
