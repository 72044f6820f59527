package app.json;

import gj.s_2;
import gj.u_2;
import gj.z_2;

import okio.i_2;

import hm.h_2;

import tk.j0_2;

/**
 * Reads one JSON value from a response body and always closes the body, even when parsing throws.
 */
public final class JsonResponseBodyConverter<T> implements h_2 {

    // UTF-8 byte order mark
    public static final i_2 UTF8_BOM = i_2.r.a("EFBBBF");

    public final s_2<T> adapter;

    public JsonResponseBodyConverter(s_2<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object a(Object obj) {
        j0_2 responseBody = (j0_2) obj;
        gl.h_2 source = responseBody.d();
        try {
            i_2 byteOrderMark = UTF8_BOM;
            if (source.w0(0L, byteOrderMark)) {
                // Skips exactly the length of the mark.
                source.Z(byteOrderMark.o.length);
            }
            z_2 reader = new z_2(source);
            T result = this.adapter.fromJson(reader);
            // 10 is the end-of-document token
            if (reader.Q() != 10) {
                // Trailing content after the value is an error rather than being silently ignored.
                throw new u_2("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            responseBody.close();
        }
    }
}
