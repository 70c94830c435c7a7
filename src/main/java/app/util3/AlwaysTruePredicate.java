/*
 * A shared stateless Function1 that ignores its argument and returns boxed true for any input.
 */
package app.util3;

import kotlin.jvm.functions.Function1;

public final class AlwaysTruePredicate implements Function1 {

    public static final AlwaysTruePredicate INSTANCE = new AlwaysTruePredicate();

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return true;
    }

}
