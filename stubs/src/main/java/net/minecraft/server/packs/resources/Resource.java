// Stand-in for Minecraft's Resource (host code, not served here): one resource file, opened from its URL.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final URL url;

    public Resource(URL url) {
        this.url = url;
    }

    /** open: the resource's bytes. */
    public InputStream m_215507_() throws IOException {
        return url.openStream();
    }

    /** openAsReader: the resource as UTF-8 text. */
    public BufferedReader m_215508_() throws IOException {
        return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8));
    }
}
