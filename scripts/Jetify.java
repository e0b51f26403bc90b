// Jetifier over AARs built on the old support library, as an Android build runs it: their android.support names
// become the androidx ones. usage (java source launcher): java -cp <jetifier jars> Jetify.java <in.aar> <out.aar>...
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

class Jetify {
    /**
     * Arguments are read in pairs, input AAR then output AAR, and each pair becomes one
     * FileMapping for a single transform run.
     */
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        // The loop stops when an argument has no partner, so an odd last argument is dropped: with
        // a.aar b.aar c.aar, i=0 maps a to b, then i=2 fails 3 < 3 and c.aar is never read.
        for (int i = 0; i + 1 < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        // the third flag keeps a name with no mapping as it is (android.support.FILE_PROVIDER_PATHS in Album's manifest)
        Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null,
                TimestampsPolicy.Companion.getKEEP_PREVIOUS()).transform2(files, true, false);
    }
}
