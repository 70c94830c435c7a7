/*
 * Exposes one shared serializable instance through a public static field.
 */
package app.common;

import java.io.Serializable;

public final class SerializableSingleton implements Serializable {
    public static final SerializableSingleton INSTANCE = new SerializableSingleton();
}
