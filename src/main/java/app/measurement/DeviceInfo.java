/*
 * Captures, once, the device's current UTC offset in minutes and a lowercase language-country tag.
 * Both getters call checkInitialized, so they throw until initialization has run.
 */
package app.measurement;

import android.accounts.AccountManager;

import text.RegexBuilder;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DeviceInfo
extends Initializer {
    public AccountManager accountManager;
    public Boolean accountManagerAvailable;
    public String localeTag;
    public long offsetMinutes;
    public long timestamp;

    public DeviceInfo(MeasurementApp measurementApp) {
        super(measurementApp);
    }

    @Override
    public final boolean performInit() {
        Calendar calendar = Calendar.getInstance();
        TimeUnit timeUnit = TimeUnit.MINUTES;
        // Calendar fields 15 and 16 are ZONE_OFFSET and DST_OFFSET, both in milliseconds. For
        // example, 3600000 + 3600000 = 7200000 ms converts to 120 minutes. The value is fixed at
        // init time, so later time zone changes are not seen.
        int n = calendar.get(15);
        int n2 = calendar.get(16);
        long l = n + n2;
        TimeUnit timeUnit2 = TimeUnit.MILLISECONDS;
        l = timeUnit.convert(l, timeUnit2);
        this.offsetMinutes = l;
        Locale locale = Locale.getDefault();
        String string2 = locale.getLanguage();
        String string3 = locale.getCountry();
        Locale locale2 = Locale.ENGLISH;
        // Locale.ENGLISH keeps lowercasing independent of the device's own case rules; "US"
        // becomes "us" before the parts are joined with "-".
        string2 = string2.toLowerCase(locale2);
        string3 = string3.toLowerCase(locale2);
        string2 = RegexBuilder.join(string2, "-", string3);
        this.localeTag = string2;
        // Returning false makes Initializer.initialize mark this component initialized and bump
        // the app's counter.
        return false;
    }

    public final long getOffsetMinutes() {
        this.checkInitialized();
        return this.offsetMinutes;
    }

    public final String getLocaleTag() {
        this.checkInitialized();
        return this.localeTag;
    }

    @Override
    public final void onLoad() {
        super.onLoad();
        throw null;
    }
}
