// Stand-in for Minecraft 1.20.1's SoundManager: records what was played; a mod sound must be in its sounds.json with its file.
package net.minecraft.client.sounds;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("SoundManager");
    private final List<ResourceLocation> played = new ArrayList<>();
    private final Set<ResourceLocation> missing = new LinkedHashSet<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        ResourceLocation id = sound.m_7904_();
        // The real engine looks events up in its loaded registry; this stub skips the minecraft
        // namespace, reads the mod's sounds.json from the classpath on every play and records the
        // id as played even when it is missing.
        if (!"minecraft".equals(id.m_135827_()) && !isDefined(id) && missing.add(id)) {
            LOGGER.warn("Unable to play unknown soundEvent: {}", id);
        }
        played.add(id);
    }

    /** Stand-in: the ids of the sounds played so far, in order. */
    public List<ResourceLocation> played() {
        return played;
    }

    /** Stand-in: the mod sounds played that sounds.json or its files lack. */
    public Set<ResourceLocation> missing() {
        return missing;
    }

    private static boolean isDefined(ResourceLocation id) {
        ClassLoader loader = SoundManager.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream("assets/" + id.m_135827_() + "/sounds.json")) {
            if (in == null) return false;
            JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject entry = root.getAsJsonObject(id.m_135815_());
            if (entry == null) return false;
            JsonArray sounds = entry.getAsJsonArray("sounds");
            for (JsonElement sound : sounds) {
                String name = sound.isJsonObject() ? sound.getAsJsonObject().get("name").getAsString() : sound.getAsString();
                ResourceLocation file = new ResourceLocation(name.contains(":") ? name : id.m_135827_() + ":" + name);
                if (loader.getResource("assets/" + file.m_135827_() + "/sounds/" + file.m_135815_() + ".ogg") == null) return false;
            }
            return sounds.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
