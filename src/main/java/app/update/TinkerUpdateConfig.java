/*
 * Data model for patch updates: releases, each with an id, an SDK range and patch groups; each
 * group has a version, a file name and per-channel entries.
 */
package app.update;

import java.util.List;

public class TinkerUpdateConfig {
    public List<ReleaseInfo> releases;

    public static class ReleaseInfo {
        public String tinkerId;

        public int minSdk;

        public int maxSdk;

        public List<PatchGroup> patchGroups;
    }

    public static class PatchGroup {

        public String patchVersion;

        public String patchName;

        public List<PatchEntry> patches;
    }

    public static class PatchEntry {

        public String type;

        public String channel;

        public String url;

        public boolean silent;

        public boolean installed;

    }
}
