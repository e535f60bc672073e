package org.velreren.network.body.multipart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.velreren.request.body.RequestBody;

/**
 * Builds a multipart/form-data body of fields and files.
 */
public class MultipartBuilder {
    private final List<String> names = new ArrayList<>();
    private final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public MultipartBuilder addField(String name, String value) {
        builder.addFormDataPart(name, value);
        names.add(name + "=" + value);
        return this;
    }

    public MultipartBuilder addFile(String name, String fileName, File file) {
        builder.addFormDataPart(name, fileName,
                okhttp3.RequestBody.create(MediaType.parse("application/octet-stream"), file));
        names.add(name + "=@" + fileName);
        return this;
    }

    public RequestBody build() {
        final MultipartBody body = builder.build();
        final String content = names.toString();
        return new RequestBody() {
            @Override
            public String getContent() {
                return content;
            }

            @Override
            public String getContentType() {
                return body.contentType().toString();
            }

            @Override
            public okhttp3.RequestBody toRequestBody() {
                return body;
            }
        };
    }
}
