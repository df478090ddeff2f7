/*
 * Picks out older versions of one jar so deleteStaleJar can remove them: a file matches when its
 * extension and base name (text before the first underscore) equal the given ones ignoring case,
 * and it is not skipFile.
 */
package obtator.download;

import java.io.File;
import java.io.FileFilter;

import obtator.jutils.AppFlags;
import obtator.jutils.StreamUtils;

final class JarFileFilter implements FileFilter {

    final String extension;
    final String baseName;
    final File skipFile;

    JarFileFilter(String extension, String baseName, File skipFile) {
        this.extension = extension;
        this.baseName = baseName;
        this.skipFile = skipFile;
    }

    @Override
    public boolean accept(File pathname) {
        final String fName = pathname.getName();
        final boolean testMode = DownloadRegistry.isEnabled();

        // extension must be non-null; e.g. baseName core, skipFile core_2.jar accepts core_1.jar,
        // rejects core_2.jar and core.zip.
        boolean accepts = extension.equalsIgnoreCase(StreamUtils.getExtension(fName));
        if ( !testMode ) {
            // accept other versions of the same jar, but not the current file
            if ( accepts
                    && DownloadRegistry.jarBaseName(pathname).equalsIgnoreCase(baseName)
                    && ! pathname.equals(skipFile) )
                return true;
            accepts = false;
        }

        if ( !AppFlags.isNotTestMode() )
            DownloadRegistry.setEnabled(testMode);

        return accepts;
    }
}
