package org.velreren.request.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The response cache: one file per cache key in the cache directory that NetworkConfig is given.
 */
public class Cache {
    private final File dir;

    public Cache(File dir) {
        this.dir = dir;
    }

    private File fileFor(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public synchronized CacheEntry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            if (!key.equals(in.readUTF())) {
                return null;
            }
            CacheEntry entry = new CacheEntry();
            entry.etag = in.readUTF();
            entry.lastModified = in.readUTF();
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            int headerCount = in.readInt();
            for (int i = 0; i < headerCount; i++) {
                String name = in.readUTF();
                int valueCount = in.readInt();
                List<String> values = new ArrayList<>(valueCount);
                for (int j = 0; j < valueCount; j++) {
                    values.add(in.readUTF());
                }
                entry.responseHeaders.put(name, values);
            }
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, CacheEntry entry) {
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileFor(key)))) {
            out.writeUTF(key);
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeUTF(entry.lastModified == null ? "" : entry.lastModified);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeInt(entry.responseHeaders.size());
            for (Map.Entry<String, List<String>> header : entry.responseHeaders.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeInt(header.getValue().size());
                for (String value : header.getValue()) {
                    out.writeUTF(value);
                }
            }
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            fileFor(key).delete();
        }
    }

    public static class CacheEntry {
        public byte[] data;
        public String etag;
        public String lastModified;
        /** When the response was received (ms). */
        public long serverDate;
        /** Until when (ms) the entry answers the request. */
        public long ttl;
        public Map<String, List<String>> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }
}
