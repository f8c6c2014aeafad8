/*
 * Streams a zip asset entry by entry into outputDirectory, making folders as needed. An entry
 * whose canonical path leaves the output folder stops the whole run with an IOException, and files
 * written before it stay. With isReWrite false, existing files are skipped, so repeat calls only
 * fill in missing ones.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 將 assets 中的 zip 檔解壓到指定的資料夾
 */
public class UnzipAssets {

    public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException {
        File outDir = new File(outputDirectory);
        outDir.mkdirs();
        try (ZipInputStream zipInputStream = new ZipInputStream(context.getAssets().open(assetName))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zipInputStream.getNextEntry()) != null; ) {
                File file = new File(outDir, entry.getName());
                // The appended separator keeps a sibling such as out2 from passing the prefix test
                // for out.
                if (!file.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else if (isReWrite || !file.exists()) {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = zipInputStream.read(buffer)) > 0; )
                            out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
