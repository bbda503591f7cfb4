// Stand-in for PaperDoll's shared core: its settings, its toggle key and the settings file.
package dev.tr7zw.paperdoll;

import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import net.minecraft.client.KeyMapping;

public class PaperDollShared {
    public static PaperDollShared instance;

    public PaperDollSettings settings = new PaperDollSettings();
    private KeyMapping toggleKeybind = new KeyMapping("key.paperdoll.toggle", 80, "key.categories.paperdoll");
    private final Path settingsFile = Paths.get("config", "paperdoll.json");

    public KeyMapping toggleKeybind() {
        return toggleKeybind;
    }

    public void writeSettings() {
        try {
            Files.createDirectories(settingsFile.toAbsolutePath().getParent());
            Files.writeString(settingsFile, new GsonBuilder().setPrettyPrinting().create().toJson(settings));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
