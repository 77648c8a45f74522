/*
 * Stand-in for the Bukkit API's YamlConfiguration, not the real one: YAML read and written through
 * SnakeYAML in UTF-8; a missing or empty file loads empty.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /**
     * A configuration over the mapping.
     */
    private YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /**
     * Reads the YAML file.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (FileNotFoundException e) {
            return new YamlConfiguration(new LinkedHashMap<>());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads YAML text.
     */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        Object data = new Yaml().load(reader);
        return new YamlConfiguration(data instanceof Map<?, ?> mapping ? withTextKeys(mapping) : new LinkedHashMap<>());
    }

    /**
     * The mapping with every key, at every depth, as text.
     */
    private static Map<String, Object> withTextKeys(Map<?, ?> mapping) {
        Map<String, Object> result = new LinkedHashMap<>();
        mapping.forEach((key, value) -> result.put(String.valueOf(key),
            value instanceof Map<?, ?> inner ? withTextKeys(inner) : value));
        return result;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, writer);
        }
    }
}
