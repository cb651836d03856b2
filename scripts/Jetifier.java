// usage: java -cp <jetifier-processor with its dependencies> Jetifier.java <aar-dir>. Runs the Android build's
// Jetifier (com.android.tools.build.jetifier) over ACRA 4, which is built on the old support library, so that its
// classes use the androidx names, as an Android build with android.enableJetifier does.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

public class Jetifier {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null);
        File[] aars = new File(args[0]).listFiles((dir, name) -> name.startsWith("acra-") && name.endsWith(".aar"));
        for (File aar : aars == null ? new File[0] : aars) {
            File out = new File(aar.getPath() + ".jetified");
            processor.transform(Set.of(new FileMapping(aar, out)), false);
            if (out.exists()) {   // none when the AAR has no support-library names left (jetified before)
                Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
