package org.velreren.basecore.job;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

/**
 * A synchronized sorted tag set that hands out a cached list copy, rebuilt only after a call
 * actually adds or removes a tag.
 */
public class TagSet {

    private final TreeSet<String> tags = new TreeSet<String>();
    private ArrayList<String> cache;

    public synchronized Collection<String> getTags() {
        if (cache == null) {
            cache = new ArrayList<String>(tags);
        }

        // Callers share the same list until the next change.
        return cache;
    }

    public synchronized void addTag(String tag) {
        if (tags.add(tag)) {
            cache = null;
        }
    }

    public synchronized void removeTag(String tag) {
        if (tags.remove(tag)) {
            cache = null;
        }
    }
}
