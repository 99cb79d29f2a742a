/*
 * Frame-based textures, plus factories that read an animation dictionary through
 * IOUtil.loadDictionary. The keys "typ" or "type", "fps" and "frames" are control keys; "frames"
 * lists frame names, comma-separated, in play order. Every other key is a frame whose value is a
 * data URL. The text after its first comma is Base64-decoded and read by ImageIO. "looping" builds
 * a LoopingAnimation, and any other type builds a BackAndForthAnimation.
 */
package com.alronia.io.resources.textures;

import com.alronia.exceptions.ResourceLoadException;
import com.alronia.utility.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public interface Animation extends Texture {

    Texture[] getFrames();

    int getFps();

    void reset();

    void setFrame(int frame);

    static Animation fromAniSource(InputStream source) throws IOException {
        Map<String, String> data = IOUtil.loadDictionary(source);

        System.out.println(data);

        // Get basic information
        String type = data.get("typ");
        String fps = data.get("fps");
        // "typ" takes precedence; "type" is read only when "typ" is absent. Both are removed so
        // they are not treated as frames.
        data.remove("typ");
        if (type == null) {
            type = data.get("type");
            data.remove("type");
        }
        // After removing the control keys, every remaining entry is a frame image.
        data.remove("fps");
        String frames = data.get("frames");
        data.remove("frames");

        // Load frame data
        Map<String, StaticTexture> frameData = new HashMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String url = entry.getValue();
            // For "data:image/png;base64,AAAA" only "AAAA" is decoded.
            byte[] decoded = Base64.getDecoder().decode(url.split(",")[1]);
            StaticTexture texture;
            try {
                texture = new StaticTexture(ImageIO.read(new ByteArrayInputStream(decoded)));
            } catch (IOException e) {
                throw new ResourceLoadException(e, "Error on parsing image data from ani file");
            }
            frameData.put(entry.getKey(), texture);
        }

        // A name in "frames" with no matching entry becomes a null frame, and a name may be listed
        // more than once.
        List<StaticTexture> textures = Arrays.stream(frames.split(",")).map(frameData::get).toList();

        if (type.equals("looping")) return new LoopingAnimation(Integer.parseInt(fps), textures.toArray(new StaticTexture[0]));
        else return new BackAndForthAnimation(Integer.parseInt(fps), textures.toArray(new StaticTexture[0]));
    }

    /**
     * Any IOException is wrapped in ResourceLoadException with the file's absolute path.
     */
    static Animation fromAniFile(File file) {
        try {
            return fromAniSource(new FileInputStream(file));
        } catch (IOException ioe) {
            throw new ResourceLoadException(ioe, "Failed to load animation from source '" + file.getAbsolutePath() + "'");
        }
    }

    static Animation fromAniSource(String jarPath) {
        try {
            return fromAniSource(Animation.class.getResourceAsStream(jarPath));
        } catch (IOException ioe) {
            throw new ResourceLoadException(ioe, "Failed to load animation from source '" + jarPath + "'");
        }
    }

    /**
     * Copies only fps and frames; the new animation starts at frame 0 with a fresh timer.
     */
    static Animation makeLooping(Animation in) {
        return new LoopingAnimation(in.getFps(), in.getFrames());
    }

    static Animation makeBackAndForth(Animation in) {
        return new BackAndForthAnimation(in.getFps(), in.getFrames());
    }
}
