/*
 * Checks that CoroutinesCache.getData with a TimeCache policy returns the stored entry until it
 * expires and only then calls the source again. A counter records each source call, and its value
 * is placed in the result to show which call produced it.
 */
package io.solbevel.solution.util.cache

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CoroutinesCacheTest {

    data class Forecast(val city: String = "", val temperature: Int = 0)

    @Test
    fun timeCacheServesTheStoredEntryUntilItExpiresThenFetchesAgain() = runBlocking {
        val cache = CoroutinesCache(ApplicationProvider.getApplicationContext())
        var calls = 0
        /**
         * Each load uses the same key, a source that counts calls, a 300 ms TimeCache policy and a
         * force flag. The result's temperature therefore names the call that produced it.
         */
        suspend fun load(force: Boolean = false) = cache.getData<Forecast>(
            "WeatherHolder.day15北京市,110000",
            { calls++; Forecast("北京市", calls) },
            { CachePolicy.TimeCache(300, TimeUnit.MILLISECONDS) },
            { force }
        )

        assertEquals(Forecast("北京市", 1), load())
        assertEquals(Forecast("北京市", 1), load())
        assertEquals(1, calls)
        // a forced refresh asks the source and leaves the stored entry as it was
        assertEquals(Forecast("北京市", 2), load(force = true))
        assertEquals(Forecast("北京市", 1), load())

        /**
         * Sleeping 400 ms passes the 300 ms lifetime, so the next load calls the source a third
         * time.
         */
        Thread.sleep(400)
        assertEquals(Forecast("北京市", 3), load())
        assertEquals(3, calls)
    }
}
