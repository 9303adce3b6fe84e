package com.cytavo.compaus.share;

import com.google.api.client.http.AbstractHttpContent;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * Multipart form-data HTTP content backed by a {@link MultipartEntity}.
 */
public class MultipartFormDataContent extends AbstractHttpContent {

    /**
     * Underlying entity; it also supplies the content type and length.
     */
    private MultipartEntity mReqEntity = new MultipartEntity();

    /**
     * Parts are written in the order they are added, so callers control field order in the body.
     */
    public void addPart(String key, ContentBody value) {
        mReqEntity.addPart(key, value);
    }

    /**
     * Computes the length of the stream from the underlying entity.
     */
    @Override
    protected long computeLength() throws IOException {
        // Length and type both come from the entity, so they reflect every part added before the
        // request is built.
        return mReqEntity.getContentLength();
    }


    @Override
    public String getType() {
        // The entity's content type carries the multipart boundary, which must match the one used
        // by writeTo.
        return mReqEntity.getContentType().getValue();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Streams all parts through the same entity that reported the length and type above.
        mReqEntity.writeTo(out);
    }

}
