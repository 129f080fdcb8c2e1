/*
 * A lazily created shared instance with UTF-8 text helpers that work on plain paths. SCBase reads
 * /proc files through readFile and relies on the empty list it returns for a missing file. Every
 * IOException is printed and swallowed, so callers never see a failure.
 */
package com.jaltalin.base;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SCFileManager {
    private static SCFileManager s_instance = null;

    public static SCFileManager sharedInstance() {
        if (s_instance == null) {
            s_instance = new SCFileManager();
        }
        return s_instance;
    }

    public void saveFile(String path, String text, boolean append) {
        // With append true the text goes to the end of the file; with false the file is truncated
        // first.
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's size in bytes, 0 when it is missing. */
    public double GetFileSize(String path) {
        // This is File.length, a byte count, widened to double.
        return new File(path).length();
    }

    /** The file's lines; an empty list when the file is missing. */
    public ArrayList<String> readFile(String path) {
        ArrayList<String> lines = new ArrayList<>();
        // Checking existence first returns an empty list without printing a stack trace.
        if (!new File(path).exists()) {
            return lines;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // If reading fails part-way, the lines already read are still returned.
            e.printStackTrace();
        }
        return lines;
    }

    public void clearFile(String path) {
        // The result of delete is ignored, so a missing file is not an error.
        new File(path).delete();
    }

    public String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
