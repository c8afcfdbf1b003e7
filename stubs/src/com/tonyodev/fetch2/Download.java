// Stand-in for Fetch2 (com.tonyodev.fetch2), which is not served.
// A download: the request it was made from and its state.
package com.tonyodev.fetch2;

public interface Download {
    Request getRequest();

    Status getStatus();
}
