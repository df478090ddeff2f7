/*
 * Holds the jar cache and jar list that DownloadRegistry keeps in one static instance, read and
 * written only through static accessors taking that instance; jarList stays null until a full sync
 * finds missing or modified jars.
 */
package obtator.download;

import obtator.download.util.ClassLoaderProvider;
import obtator.download.util.JarRegistry;

class DownloadState {

    private ClassLoaderProvider jarCache;
    private JarRegistry jarList;

    DownloadState() {
    }

    static ClassLoaderProvider getJarCache(DownloadState state) {
        return state.jarCache;
    }
    static JarRegistry getJarList(DownloadState state) {
        return state.jarList;
    }

    static ClassLoaderProvider setJarCache(DownloadState state, ClassLoaderProvider value) {
        state.jarCache = value;
        return state.jarCache;
    }

    static JarRegistry setJarList(DownloadState state, JarRegistry value) {
        state.jarList = value;
        return state.jarList;
    }

}
