// Stand-in for Fetch2 (com.tonyodev.fetch2), which is not served.
// State of a download.
package com.tonyodev.fetch2;

public enum Status {
    QUEUED, DOWNLOADING, COMPLETED, FAILED, REMOVED
}
