/*
 * Exercises the default cache over a ConcurrentMapCacheManager that has one cache named books,
 * once without locking and once with it. The test takes a single key through plain values, list
 * merging driven by a match predicate, predicate-based removal, single-key and whole-cache
 * clearing, and lookup of an unknown cache name.
 */
package cn.com.renmetro.framework.cache.impl;

import cn.com.renmetro.framework.core.cache.ICache;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.function.BiPredicate;

import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(OutputCaptureExtension.class)
class DefaultCacheImplTest {

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void keepsNamedCaches(boolean useLock, CapturedOutput output) {
        ICache cache = new DefaultCacheImpl(new ConcurrentMapCacheManager("books"), useLock);
        cache.set("books", "title", "Spring", 60);
        assertEquals("Spring", cache.get("books", "title"));
        // A time-to-live is accepted, but the implementation prints a notice that expiry has no
        // effect, and the captured stdout must contain it.
        assertTrue(output.getOut().contains("失效时间不生效"));

        BiPredicate<String, String> sameLetter = (n, o) -> n.charAt(0) == o.charAt(0);
        cache.set("books", "list", Lists.newArrayList("a", "b", "c"));
        // Merging drops stored elements that the predicate pairs with a new one: b shares its
        // first letter with b2, so b goes, and the new items are appended at the end.
        cache.set("books", "list", Lists.newArrayList("b2", "d"), sameLetter);
        assertEquals(List.of("a", "c", "b2", "d"), cache.get("books", "list"));
        cache.set("books", "list", Lists.newArrayList("a", "b", "c"));
        // With the extra flag true, the new items go to the front instead.
        cache.set("books", "list", Lists.newArrayList("b2", "d"), sameLetter, true);
        assertEquals(List.of("b2", "d", "a", "c"), cache.get("books", "list"));

        // Removes b2 and returns the remaining list, which is also what stays stored.
        assertEquals(List.of("d", "a", "c"), cache.clear("books", "list", (String v) -> v.startsWith("b")));
        assertEquals(List.of("d", "a", "c"), cache.get("books", "list"));
        // Removing every element deletes the key itself, so the next get returns null.
        assertTrue(cache.clear("books", "list", (String v) -> true).isEmpty());
        assertNull(cache.get("books", "list"));

        // Clearing a single key returns its previous value.
        assertEquals("Spring", cache.clear("books", "title"));
        assertNull(cache.get("books", "title"));
        cache.set("books", "title", "Groovy");
        cache.clear("books");
        assertNull(cache.get("books", "title"));

        // Only books was registered with the manager, so any other name is rejected.
        assertThrows(IllegalArgumentException.class, () -> cache.get("films", "title"));
    }
}
