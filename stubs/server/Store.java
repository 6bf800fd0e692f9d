// Stand-in for the backend's data: tables of rows seeded from seed/*.json, read and changed by the handlers.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The stand-in backend's data: named tables of rows, loaded from the seed files stubs/server/seed/*.json. */
public class Store {
    public static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final File seedDir;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    public Store(File seedDir) {
        this.seedDir = seedDir;
        reload();
    }

    /** Drops every change: the tables are read again from the seed files (rows of a table named in several files are joined). */
    public synchronized void reload() {
        tables.clear();
        File[] files = seedDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IllegalStateException("no seed folder " + seedDir.getAbsolutePath());
        Arrays.sort(files);
        for (File f : files) {
            try (Reader in = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                Map<String, List<Map<String, Object>>> m = GSON.fromJson(in, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
                if (m != null) m.forEach((k, rows) -> table(k).addAll(rows));
            } catch (Exception e) {
                throw new IllegalStateException("seed " + f, e);
            }
        }
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A row from key/value pairs. */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Rows whose values equal the given key/value pairs (compared as text, so 5 matches "5"). */
    public static Predicate<Map<String, Object>> where(Object... kv) {
        return r -> {
            for (int i = 0; i < kv.length; i += 2)
                if (!String.valueOf(kv[i + 1]).equals(String.valueOf(r.get((String) kv[i])))) return false;
            return true;
        };
    }

    public synchronized List<Map<String, Object>> filter(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) if (p.test(r)) out.add(r);
        return out;
    }

    public List<Map<String, Object>> filter(String table, Object... kv) {
        return filter(table, where(kv));
    }

    /** The first matching row, or null. */
    public Map<String, Object> find(String table, Object... kv) {
        List<Map<String, Object>> l = filter(table, where(kv));
        return l.isEmpty() ? null : l.get(0);
    }

    /** One more than the highest numeric value of the key in the table. */
    public synchronized long nextId(String table, String key) {
        long max = 0;
        for (Map<String, Object> r : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(String.valueOf(r.get(key))));
            } catch (NumberFormatException ignored) {
            }
        }
        return max + 1;
    }

    /** Adds the row, giving it the next "id" (as text) when it has none; returns it. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        if (!row.containsKey("id")) row.put("id", String.valueOf(nextId(table, "id")));
        table(table).add(row);
        return row;
    }

    /** Puts the changes into every matching row; returns how many rows matched. */
    public synchronized int update(String table, Map<String, Object> changes, Object... kv) {
        List<Map<String, Object>> l = filter(table, where(kv));
        for (Map<String, Object> r : l) r.putAll(changes);
        return l.size();
    }

    /** Removes every matching row; returns how many were removed. */
    public synchronized int delete(String table, Object... kv) {
        int n = table(table).size();
        table(table).removeIf(where(kv));
        return n - table(table).size();
    }
}
