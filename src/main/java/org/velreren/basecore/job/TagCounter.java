/*
 * Counts distinct tags across merged counters, treating a null tag set as unknown and summing the
 * counts plainly.
 */
package org.velreren.basecore.job;

import java.util.Set;

public class TagCounter {
    private int count;
    private Set<String> tags;

    public TagCounter(int count, Set<String> tags) {
        this.count = count;
        this.tags = tags;
    }

    public int getCount() {
        return count;
    }

    public TagCounter merge(TagCounter tc) {
        if (tags == null || tc.tags == null) {
            count += tc.count;

            if (tags == null) {
                tags = tc.tags;
            }
        } else {
            int dupeCount = 0;

            // This set gains tc's tags in place. Example: {a,b} count 2 merged with {b,c} count 2
            // adds c, finds b duplicated, and gives 3.
            for (String thatTag : tc.tags) {
                if (!tags.add(thatTag)) {
                    dupeCount++;
                }
            }

            count = count + tc.count - dupeCount;
        }

        return this;
    }
}
