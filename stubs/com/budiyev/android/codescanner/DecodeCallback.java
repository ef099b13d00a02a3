// Stand-in for the code-scanner library (com.budiyev.android.codescanner, not served), a camera device's
// scanner. See README, "Stand-ins".
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
