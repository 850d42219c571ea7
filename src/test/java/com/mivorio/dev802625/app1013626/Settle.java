/*
 * Test helper that pumps the main looper while background threads finish their work.
 */
package com.mivorio.dev802625.app1013626;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Idles the main looper until a condition holds: decoding runs on other threads and posts back.
 */
final class Settle {

    static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s; after that the final check fails with a message.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("did not settle", condition.getAsBoolean());
    }
}
