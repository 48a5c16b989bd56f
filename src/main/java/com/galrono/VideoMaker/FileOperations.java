/*
 * Writes a string to a file, replacing its contents, and reads a whole file back as a string; I/O
 * errors are printed and swallowed rather than thrown.
 */
package com.galrono.VideoMaker;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes and reads small text files, such as the concat list of the effect clips.
 */
public class FileOperations {

    public void write(String path, String text) {
        try (FileWriter writer = new FileWriter(path)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String read(String path) {
        // The buffer is sized from File.length(), which is 0 for a missing file, so a missing path
        // returns an empty string once the open fails.
        byte[] bytes = new byte[(int) new File(path).length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            in.readFully(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(bytes);
    }
}
