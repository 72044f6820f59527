/*
 * Turns a Retrofit response body into a value with a Moshi adapter. It reads the body's source
 * through a JsonReader and rejects bodies whose content continues after the parsed value. The
 * finally block closes the body both on success and when parsing throws.
 */
package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import okio.BufferedSource;
import okio.ByteString;

import retrofit2.Converter;

import okhttp3.ResponseBody;

public final class JsonResponseBodyConverter<T> implements Converter {

    // UTF-8 byte order mark
    public static final ByteString UTF8_BOM = ByteString.decodeHex("EFBBBF");

    /**
     * JsonConverterFactory supplies this adapter with the target type and its qualifiers already
     * resolved.
     */
    public final JsonAdapter<T> adapter;

    public JsonResponseBodyConverter(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object a(Object obj) {
        ResponseBody responseBody = (ResponseBody) obj;
        BufferedSource source = responseBody.source();
        try {
            ByteString byteOrderMark = UTF8_BOM;
            if (source.w0(0L, byteOrderMark)) {
                source.Z(byteOrderMark.o.length);
            }
            JsonReader reader = JsonReader.of(source);
            T result = this.adapter.fromJson(reader);
            // 10 is the end-of-document token
            if (reader.Q() != 10) {
                throw new JsonDataException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            responseBody.close();
        }
    }
}
