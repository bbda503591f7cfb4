// Stand-in for Minecraft 1.20.1's Resource: a file of a resource pack.
package net.minecraft.server.packs.resources;

import java.net.URL;

public class Resource {
    private final URL url;

    Resource(URL url) {
        this.url = url;
    }
}
