/*
 * Wraps a file path as an OkHttp request body. writeTo streams the file's bytes from disk into the
 * sink. contentLength reads the whole file into a buffer and reports the buffer's size. The
 * content type is always reported as application/json.
 */
package com.kk.sleep.http.retrofit.base.body;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Transform File to RequestBody
 */
public class FileRequestBody extends RequestBody {
    private String filePath;

    public FileRequestBody(String filePath) {
        if (filePath == null) throw new NullPointerException("filePath cannot be null!");
        this.filePath = filePath;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/json");
    }

    @Override
    public long contentLength() throws IOException {
        return readLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        File file = new File(filePath);
        // A missing file writes nothing, so the request goes out with an empty body.
        if (file.exists()) {
            BufferedSource source = Okio.buffer(Okio.source(file));
            sink.writeAll(source);
        }
    }

    /**
     * Returns 0 when the file cannot be opened or read, because the exception is only printed and
     * not rethrown.
     */
    private long readLength() {
        long length = 0;
        try {

            BufferedSource source = Okio.buffer(Okio.source(new File(filePath)));
            Buffer temp = new Buffer();
            temp.writeAll(source);
            length = temp.size();
            temp.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return length;
    }
}
