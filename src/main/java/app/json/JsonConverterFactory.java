/*
 * Plugs Moshi into Retrofit as a converter factory. For each request or response body type
 * Retrofit asks about, it picks out the JSON qualifier annotations, asks the shared Moshi instance
 * for a matching adapter and wraps that adapter in a request or response converter.
 */
package app.json;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;

import retrofit2.Retrofit;
import retrofit2.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class JsonConverterFactory extends Converter.Factory {

    public final Moshi moshi;

    public JsonConverterFactory(Moshi moshi, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        this.moshi = moshi;
    }

    // Collects the annotations that are themselves marked as JSON qualifiers
    public static Set<? extends Annotation> jsonAnnotations(Annotation[] annotationArr) {
        // Example: for annotations [A, B, C] where only A and C carry JsonQualifier, the result is
        // the ordered set {A, C}. If none qualify, no set is allocated and the shared empty set is
        // returned. In either case the caller cannot modify the result.
        int length = annotationArr.length;
        Set linkedHashSet = null;
        int i = 0;
        while (i < length) {
            Annotation annotation = annotationArr[i];
            if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
                if (linkedHashSet == null) {
                    linkedHashSet = new LinkedHashSet();
                }
                linkedHashSet.add(annotation);
            }
            i++;
        }
        return linkedHashSet != null ? Collections.unmodifiableSet(linkedHashSet) : Collections.emptySet();
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Qualifiers come from the parameter annotations only, not from the method annotations.
        JsonAdapter adapter = this.moshi.adapter(type, jsonAnnotations(parameterAnnotations), null);
        return new JsonRequestBodyConverter<>(adapter);
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        JsonAdapter adapter = this.moshi.adapter(type, jsonAnnotations(annotationArr), null);
        return new JsonResponseBodyConverter<>(adapter);
    }
}
