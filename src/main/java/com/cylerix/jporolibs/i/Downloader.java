package com.cylerix.jporolibs.i;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class Downloader {
    private Downloader() {
    }

    /**
     * Fetches the URL off the UI thread into dir/fileName, then sends the handler a message whose
     * obj says whether it succeeded. A failed download leaves no file behind.
     */
    public static void download(Context context, final String url, final File dir, final String fileName, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                File part = new File(dir, fileName + ".part");
                boolean done = false;
                try {
                    dir.mkdirs();
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; )
                            out.write(buffer, 0, n);
                    }
                    done = part.renameTo(new File(dir, fileName));
                } catch (IOException e) {
                }
                if (!done)
                    part.delete();
                handler.sendMessage(handler.obtainMessage(0, done));
            }
        }).start();
    }
}
