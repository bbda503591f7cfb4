// Stand-in for Not Enough Animations' NEABaseMod: its config, written to a file.
package dev.tr7zw.notenoughanimations.versionless;

import com.google.gson.GsonBuilder;
import dev.tr7zw.notenoughanimations.versionless.config.Config;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class NEABaseMod {
    public static Config config;
    private final Path settingsFile = Paths.get("config", "notenoughanimations.json");

    public void writeConfig() {
        try {
            Files.createDirectories(settingsFile.toAbsolutePath().getParent());
            Files.writeString(settingsFile, new GsonBuilder().setPrettyPrinting().create().toJson(config));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
