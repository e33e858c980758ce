// Stand-in for Umeng push, a server that commands devices: the tags this device is known by.
package com.umeng.message.tag;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    private final Set<String> tags = new LinkedHashSet<String>();

    public synchronized void reset() {
        System.out.println("TagManager.reset " + tags);
        tags.clear();
    }

    public synchronized Result add(String... added) {
        System.out.println("TagManager.add " + Arrays.toString(added));
        // Tags are kept only in this object; Umeng sends them to its server.
        tags.addAll(Arrays.asList(added));
        return new Result("ok", tags);
    }

    public static class Result {
        private final String status;
        private final String tags;

        Result(String status, Set<String> tags) {
            this.status = status;
            this.tags = tags.toString();
        }

        public String toString() {
            return "status=" + status + ", tags=" + tags;
        }
    }
}
