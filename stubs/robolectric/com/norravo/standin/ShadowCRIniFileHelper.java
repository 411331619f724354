// Stands in for the native meeting library: its INI store, which really reads and writes the cfg file named.
package com.norravo.standin;

import com.norravo.crminterface.CRIniFileHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Files hold "[group]" lines followed by "key=value" lines. An empty file name means the cfg file
 * given to initMeetingBase; a relative one lies in the app's data path. Writing an empty value
 * deletes the key, an empty key and value the whole group.
 */
@Implements(CRIniFileHelper.class)
public class ShadowCRIniFileHelper {

    @Implementation
    protected static Map<String, String> GetIniFileSection(String cfgPath, String group) {
        synchronized (ShadowCRIniFileHelper.class) {
            Map<String, String> section = read(file(cfgPath)).get(group);
            return section == null ? new LinkedHashMap<>() : new LinkedHashMap<>(section);
        }
    }

    @Implementation
    protected static String GetInifileString(String group, String key, String cfgPath, String def) {
        synchronized (ShadowCRIniFileHelper.class) {
            Map<String, String> section = read(file(cfgPath)).get(group);
            String v = section == null ? null : section.get(key);
            return v != null ? v : def;
        }
    }

    @Implementation
    protected static boolean SetInifileString(String group, String key, String value, String cfgPath) {
        synchronized (ShadowCRIniFileHelper.class) {
            File f = file(cfgPath);
            if (f == null || group == null || key == null) return false;
            Map<String, Map<String, String>> ini = read(f);
            if (key.isEmpty() && (value == null || value.isEmpty())) {
                ini.remove(group);
            } else if (value == null || value.isEmpty()) {
                Map<String, String> section = ini.get(group);
                if (section != null) section.remove(key);
            } else {
                ini.computeIfAbsent(group, g -> new LinkedHashMap<>()).put(key, value.replace('\n', ' '));
            }
            return write(f, ini);
        }
    }

    private static File file(String cfgPath) {
        String path = cfgPath == null || cfgPath.isEmpty() ? StandIn.cfgPath : cfgPath;
        if (path == null || path.isEmpty()) return null;
        File f = new File(path);
        if (!f.isAbsolute()) {
            if (StandIn.appPath.isEmpty()) return null;
            f = new File(StandIn.appPath, path);
        }
        return f;
    }

    private static Map<String, Map<String, String>> read(File f) {
        Map<String, Map<String, String>> ini = new LinkedHashMap<>();
        if (f == null || !f.isFile()) return ini;
        Map<String, String> section = null;
        try {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                String l = line.trim();
                if (l.startsWith("[") && l.endsWith("]")) {
                    section = ini.computeIfAbsent(l.substring(1, l.length() - 1), g -> new LinkedHashMap<>());
                } else if (section != null && l.indexOf('=') > 0) {
                    int eq = l.indexOf('=');
                    section.put(l.substring(0, eq), l.substring(eq + 1));
                }
            }
        } catch (IOException e) {
            StandIn.log("ini read " + f + ": " + e);
        }
        return ini;
    }

    private static boolean write(File f, Map<String, Map<String, String>> ini) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> g : ini.entrySet()) {
            s.append('[').append(g.getKey()).append("]\n");
            for (Map.Entry<String, String> kv : g.getValue().entrySet()) {
                s.append(kv.getKey()).append('=').append(kv.getValue()).append('\n');
            }
        }
        try {
            File dir = f.getParentFile();
            if (dir != null) dir.mkdirs();
            Files.write(f.toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            StandIn.log("ini write " + f + ": " + e);
            return false;
        }
    }
}
