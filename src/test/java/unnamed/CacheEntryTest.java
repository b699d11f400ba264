/*
 * Checks that a CacheEntry expiring at 1000 counts as expired only strictly after that time: at
 * 999 and 1000 it is not, at 1001 it is.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CacheEntryTest {

    @Test
    public void expiresOnlyAfterExpiresAt() {
        CacheEntry entry = new CacheEntry(1000L, null, null, null, null, null, null, 1, 0);
        assertFalse(entry.isExpiredAt(999L));
        assertFalse(entry.isExpiredAt(1000L));
        assertTrue(entry.isExpiredAt(1001L));
    }
}
