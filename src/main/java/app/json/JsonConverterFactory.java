package app.json;

import gj.g0_2;
import gj.s_2;
import gj.w_2;

import hm.a0_2;
import hm.h_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import tk.h0_2;
import tk.j0_2;

public final class JsonConverterFactory extends h_2.a_2 {

    public final g0_2 moshi;

    /**
     * Only the JSON adapter source is kept.
     */
    public JsonConverterFactory(g0_2 moshi, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        this.moshi = moshi;
    }

    // Collects the annotations that are themselves marked as JSON qualifiers
    public static Set<? extends Annotation> jsonAnnotations(Annotation[] annotationArr) {
        int length = annotationArr.length;
        Set linkedHashSet = null;
        int i = 0;
        while (i < length) {
            Annotation annotation = annotationArr[i];
            if (annotation.annotationType().isAnnotationPresent(w_2.class)) {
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
    public final h_2<?, h0_2> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, a0_2 retrofit) {
        s_2 adapter = this.moshi.d(type, jsonAnnotations(parameterAnnotations), null);
        return new JsonRequestBodyConverter<>(adapter);
    }

    @Override
    public final h_2<j0_2, ?> b(Type type, Annotation[] annotationArr, a0_2 retrofit) {
        // The adapter is looked up anew on each call.
        s_2 adapter = this.moshi.d(type, jsonAnnotations(annotationArr), null);
        return new JsonResponseBodyConverter<>(adapter);
    }
}
