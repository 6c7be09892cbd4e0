package net;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import app.net.ContentType;
import http.RequestPayload;

/**
 * Stand-in for the HTTP client's file request body: the file's bytes.
 * The int is a variant number and changes nothing.
 */
public class FileRequestBody extends RequestPayload {
    private final ContentType type;
    private final File file;

    public FileRequestBody(ContentType type, File file, int variant) {
        this.type = type;
        this.file = file;
    }

    @Override
    public ContentType contentType() {
        return type;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        Files.copy(file.toPath(), out);
    }
}
