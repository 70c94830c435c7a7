/*
 * Walks a SmartList that yields at most one value, the list's p field. The value read by
 * SmartList.b when the iterator is built is compared with SmartList.c on each next and remove. A
 * mismatch throws ConcurrentModificationException. hasNext is the negation of consumed, and remove
 * clears the whole list.
 */
package app.util3;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.reflect.jvm.internal.impl.utils.SmartList;

// Iterates over the single element held by a SmartList.
public final class SmartListIterator implements Iterator {

    public final SmartList list;
    public final int expectedModCount;
    public boolean consumed;

    public SmartListIterator(SmartList smartList) {
        this.list = smartList;
        this.expectedModCount = SmartList.b(smartList);
    }

    public final void checkModCount() {
        SmartList smartList = this.list;
        int i = SmartList.c(smartList);
        int i2 = this.expectedModCount;
        if (i != i2) {
            throw new ConcurrentModificationException("ModCount: " + SmartList.g(smartList) + "; expected: " + i2);
        }
    }

    @Override
    public final boolean hasNext() {
        return true ^ this.consumed;
    }

    @Override
    public final Object next() {
        if (!this.consumed) {
            // The flag is set before the check, so if the check throws, later calls see no further
            // element.
            this.consumed = true;
            checkModCount();
            return this.list.p;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        checkModCount();
        this.list.clear();
    }

}
