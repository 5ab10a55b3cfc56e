package com.brivebex;

import com.brivebex.audio.DungeonMusicPlayer;

import org.jire.swiftfup.client.GZIPDecompressor;

/**
 * Loads sound effect and music files from the client's file stores on demand.
 */
final class SoundAssetLoader {

    static final int MUSIC_INDEX = 3;
    static final int SOUND_INDEX = 6;

    /**
     * Flags are never cleared, so each id is requested at most once per run.
     */
    private static final boolean[] soundRequested = new boolean[32768];
    private static final boolean[] musicRequested = new boolean[32768];

    private SoundAssetLoader() {
    }

    static void init() {
        // Individual sounds and tracks are read lazily as they are requested.
    }

    /**
     * Returns false while the file is missing and requests it in the background; call again later
     * to load it.
     */
    static boolean loadSoundEffect(int id) {
        if (id < 0 || id >= Sounds.entries.length) {
            return false;
        }
        byte[] raw = readFileBytes(SOUND_INDEX, id);
        if (raw != null) {
            return Sounds.load(id, raw);
        }
        requestFile(SOUND_INDEX, id, soundRequested);
        return false;
    }

    /**
     * Returns the bytes for a music track, converting them when the music
     * player does not accept them as they are. Returns null while the file is
     * not available yet or when conversion fails.
     */
    static byte[] loadMusicTrack(int id) {
        byte[] raw = readFileBytes(MUSIC_INDEX, id);
        if (raw == null) {
            requestFile(MUSIC_INDEX, id, musicRequested);
            return null;
        }
        try {
            if (DungeonMusicPlayer.accepts(raw)) {
                return raw;
            }
            return AudioConverter.convert(raw);
        } catch (Exception ex) {
            System.err.println("[audio] track " + id + " convert failed: " + ex.getMessage());
            return null;
        }
    }

    private static void requestFile(int store, int id, boolean[] requestedSet) {
        if (id < 0 || id >= requestedSet.length || requestedSet[id]) {
            return;
        }
        Client client = Client.instance;
        if (client == null) {
            return;
        }
        // The flag is set only after a client exists, so a request made before startup is retried.
        requestedSet[id] = true;
        // Request store numbers run one below the fileStores indices used when reading.
        client.loadData(store - 1, id);
    }

    /**
     * Reads one RSFileStore entry and unwraps it when it is gzipped; returns
     * null when the store or file is missing or the file is empty.
     */
    private static byte[] readFileBytes(int store, int id) {
        RSFileStore[] stores = Client.instance == null ? null : Client.instance.fileStores;
        if (stores == null || store < 0 || store >= stores.length) {
            return null;
        }
        RSFileStore fileStore = stores[store];
        if (fileStore == null) {
            return null;
        }
        byte[] raw = fileStore.readFile(id);
        if (raw == null || raw.length == 0) {
            return null;
        }
        return decompressIfGzipped(raw);
    }

    /**
     * Decompresses data that starts with the gzip magic bytes, falling back to
     * the given bytes when decompression fails.
     */
    private static byte[] decompressIfGzipped(byte[] raw) {
        // Only data starting with the gzip magic bytes 0x1f 0x8b is decompressed.
        if (raw.length < 2 || raw[0] != 0x1f || raw[1] != (byte) 0x8b) {
            return raw;
        }
        try {
            byte[] decompressed = DungeonMusicPlayer.decompress(raw);
            if (decompressed != null) {
                return decompressed;
            }
            // Used when the music player's own decompressor returns null.
            return GZIPDecompressor.getInstance().decompress(raw);
        } catch (Exception ignored) {
            return raw;
        }
    }
}
