/*
 * Builds a Jetifier processor from the library's default configuration and runs it once on a
 * single mapping from the first command-line argument to the second.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Set;

/** Rewrites one support-library AAR to AndroidX: java Jetify.java in.aar out.aar */
public class Jetify {
    public static void main(String[] args) {
        // Both arguments are required; with fewer than two, the args lookup throws
        // ArrayIndexOutOfBoundsException and nothing is transformed.
        Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null,
                TimestampsPolicy.Companion.getKEEP_PREVIOUS())
                .transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
