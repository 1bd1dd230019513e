/*
 * Copies an asset stream into memory in 4 KB chunks and decodes all the bytes as UTF-8 in one go.
 */
package com.synelio.word.modules.mirror;

import com.synelio.common.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text asset of the app whole, as UTF-8; null when it cannot be read.
 */
public class AssetReader {
    public static String read(String assetName) {
        // try-with-resources closes the asset stream on success and on an IOException alike.
        try (InputStream in = App.getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after the whole read keeps a multi-byte character from being split
            // across chunk boundaries.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
