/*
 * Handle to a running download service that can be shut down.
 */
package com.library.download;

public interface DownloadingService {
    boolean isShutdown();

    AgentWebDownloader.ExtraService shutdownNow();
}
