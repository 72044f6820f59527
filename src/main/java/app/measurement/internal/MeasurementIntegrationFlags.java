/*
 * Holds one static flag, created by the b6_2 factory for the Uri from q5_2.a, under a key string
 * with false as the value given to c. zza always returns true, while zzb reads the flag's current
 * value through a().
 */
package app.measurement.internal;

import android.net.Uri;

public final class MeasurementIntegrationFlags implements tc_2 {

    public static final t5_2<Boolean> DISABLE_FIREBASE_INSTANCE_ID;

    static {
        Uri uri = q5_2.a("com.google.android.gms.measurement");
        DISABLE_FIREBASE_INSTANCE_ID = new b6_2(null, uri, "", "", true, false, false, false, null).d()
                .c("measurement.integration.disable_firebase_instance_id", false);
    }

    @Override
    public final boolean zza() {
        return true;
    }

    @Override
    public final boolean zzb() {
        return DISABLE_FIREBASE_INSTANCE_ID.a().booleanValue();
    }
}
