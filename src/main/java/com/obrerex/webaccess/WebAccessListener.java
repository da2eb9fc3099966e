/*
 * Callback contract that receives either a downloaded response or a failure.
 */
package com.obrerex.webaccess;

public interface WebAccessListener {
    void dataDownloaded(WebResponse webResponse);

    void dataDownloadFailed(WebError webError);
}
