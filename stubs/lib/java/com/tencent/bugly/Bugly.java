// Stand-in for the Bugly crash-report SDK (com.tencent.bugly): a plain do-nothing stand-in, nothing is reported or uploaded.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
