package app.billing

import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import java.io.OutputStream

// Mode 0 matches product details by id; any other mode writes the text to the given stream and closes it.
public class StreamWriter(text: String, mode: Int) : Function1<Any?, Any?> {
    /**
     * Mode 0 expects InAppProductDetails as input; any other mode expects an OutputStream.
     */
    private final val mode: Int = mode;
    private final val text: String = text;

    public override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> return (p1 as InAppProductDetails).id == text;
            else -> {
                val stream = p1 as OutputStream;
                // use closes the stream even when writing throws; the result is Unit.
                return stream.use {
                    it.write(text.toByteArray(Charsets.UTF_8))
                };
            }
        }
    }
}
