package com.azure.data.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A collection of convenience methods for working with the functional library.
 */
@TargetApi(Build.VERSION_CODES.N)
public class FunctionalUtils {

    /**
     * Takes a consumer and converts it to Function1&lt;*, Unit&gt; that behaves the same.
     *
     * @param consumer - the consumer to be converted
     * @return           Function1&lt;*, Unit&gt;
     */
    public static <T> Function1<T, Unit> onCallback(Consumer<T> consumer) {
        return it -> {
            consumer.accept(it);
            // A Function1 returning Unit must still return a value when written in Java; the Unit
            // singleton satisfies Kotlin callers expecting no result.
            return Unit.INSTANCE;
        };
    }
}
