/*
 * Wraps a Joda-Time zone and memoizes its name key, offset from local time and standard offset for
 * each span of 2^32 milliseconds. Each span is keyed by the instant's upper 32 bits and stored in
 * a slot of a fixed, power-of-two array. A slot holds a chain of links, one for the span start and
 * one for each transition inside the span. The chain is built on first use and replaced when
 * another span maps to the same slot. Plain offsets, fixedness and transition lookups go straight
 * to the wrapped zone.
 */
package app.timezone;

import org.joda.time.DateTimeZone;

public class CachedDateTimeZone extends DateTimeZone {
    private static final int CACHE_MASK;

    // The cache size is rounded up to a power of two; 512 when no size is configured.
    static {
        Integer size = null;
        try {
            size = Integer.getInteger("org.joda.time.tz.CachedDateTimeZone.size");
        } catch (SecurityException e) {
        }
        int slots;
        if (size == null) {
            slots = 512;
        } else {
            // Counts the bits of size - 1. Example: size 100 gives 99, 7 bits, 128 slots, mask
            // 127. A size of 1 or less gives one slot and mask 0.
            slots = size.intValue() - 1;
            int bits = 0;
            while (slots > 0) {
                bits++;
                slots >>= 1;
            }
            slots = 1 << bits;
        }
        CACHE_MASK = slots - 1;
    }

    /**
     * Returns an existing wrapper unchanged, so wrapping twice never stacks two caches over one
     * zone.
     */
    public static CachedDateTimeZone of(DateTimeZone base) {
        if (base instanceof CachedDateTimeZone) {
            return (CachedDateTimeZone) base;
        }
        return new CachedDateTimeZone(base);
    }

    /**
     * The array has CACHE_MASK + 1 slots, 512 by default. A span's key is masked to pick its slot,
     * so with the default size keys 1 and 513 share slot 1.
     */
    private final transient CachedInfo[] cache = new CachedInfo[(CACHE_MASK + 1)];
    private final DateTimeZone zone;

    private CachedDateTimeZone(DateTimeZone base) {
        // The wrapper takes the wrapped zone's id, and equals and hashCode below also defer to
        // that zone.
        super(base.getID());
        this.zone = base;
    }

    // Links the transitions that fall inside the 2^32 ms period containing the instant.
    private CachedInfo createInfoChain(long instant) {
        // Clearing the low 32 bits gives the span start. Setting all of them gives the end, so the
        // span runs from start to start + 4294967295 inclusive.
        long start = instant & -4294967296L;
        CachedInfo first = new CachedInfo(zone, start);
        CachedInfo last = first;
        long end = 4294967295L | start;
        long next = start;
        while (true) {
            next = zone.nextTransition(next);
            // The loop stops when nextTransition returns its argument unchanged, meaning no later
            // transition, or returns one past the span end.
            if (next != start && next <= end) {
                CachedInfo info = new CachedInfo(zone, next);
                last.next = info;
                last = info;
                start = next;
            } else {
                return first;
            }
        }
    }

    private CachedInfo getInfo(long instant) {
        // The arithmetic shift keeps the sign, so instants before the epoch give negative keys.
        // Masking still lands them in range; for example, key -1 with mask 511 gives slot 511.
        int key = (int) (instant >> 32);
        CachedInfo[] cache = this.cache;
        int index = key & CACHE_MASK;
        CachedInfo info = cache[index];
        // A slot is reused only when its chain starts in the same span. Otherwise the chain is
        // rebuilt and overwrites the slot.
        if (info == null || ((int) (info.validFrom >> 32)) != key) {
            info = createInfoChain(instant);
            cache[index] = info;
        }
        return info;
    }

    @Override
    public int getOffset(long instant) {
        // Not cached: every call reaches the wrapped zone.
        return this.zone.getOffset(instant);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof CachedDateTimeZone) {
            return this.zone.equals(((CachedDateTimeZone) object).zone);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.zone.hashCode();
    }

    @Override
    public String getNameKey(long instant) {
        return getInfo(instant).getNameKey(instant);
    }

    @Override
    public int getOffsetFromLocal(long instantLocal) {
        return getInfo(instantLocal).getOffsetFromLocal(instantLocal);
    }

    @Override
    public int getStandardOffset(long instant) {
        return getInfo(instant).getStandardOffset(instant);
    }

    @Override
    public boolean isFixed() {
        return this.zone.isFixed();
    }

    @Override
    public long nextTransition(long instant) {
        return this.zone.nextTransition(instant);
    }

    @Override
    public long previousTransition(long instant) {
        return this.zone.previousTransition(instant);
    }

    private static final class CachedInfo {
        /**
         * Next link in the same span, starting at a later transition; null for the last link.
         */
        CachedInfo next;
        private String nameKey;
        private int offsetFromLocal;
        private int standardOffset;
        public final long validFrom;
        public final DateTimeZone zone;

        CachedInfo(DateTimeZone zone, long validFrom) {
            // Integer.MIN_VALUE marks an offset not yet computed, as null does for nameKey. Each
            // value is filled in on first request.
            this.standardOffset = Integer.MIN_VALUE;
            this.offsetFromLocal = Integer.MIN_VALUE;
            this.validFrom = validFrom;
            this.zone = zone;
        }

        public String getNameKey(long instant) {
            // Each link covers instants from its validFrom up to the next link's validFrom; later
            // instants are passed down the chain recursively.
            CachedInfo next = this.next;
            if (next != null && instant >= next.validFrom) {
                return next.getNameKey(instant);
            }
            if (nameKey == null) {
                nameKey = zone.getNameKey(validFrom);
            }
            return nameKey;
        }

        public int getOffsetFromLocal(long instant) {
            CachedInfo next = this.next;
            if (next != null && instant >= next.validFrom) {
                return next.getOffsetFromLocal(instant);
            }
            if (this.offsetFromLocal == Integer.MIN_VALUE) {
                // validFrom is a UTC instant; local times in this link take the offset in force
                // from it.
                this.offsetFromLocal = this.zone.getOffset(this.validFrom);
            }

            return this.offsetFromLocal;
        }

        public int getStandardOffset(long instant) {
            CachedInfo next = this.next;
            if (next != null && instant >= next.validFrom) {
                return next.getStandardOffset(instant);
            }
            if (this.standardOffset == Integer.MIN_VALUE) {
                this.standardOffset = this.zone.getStandardOffset(this.validFrom);
            }

            return this.standardOffset;
        }
    }
}
