/*
 * A shared stateless Function3 that ignores all three arguments and returns Unit, acting as a
 * do-nothing callback.
 */
package app.util3;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class NoOpFunction3 implements Function3 {

    public static final NoOpFunction3 INSTANCE = new NoOpFunction3();

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return Unit.INSTANCE;
    }

}
