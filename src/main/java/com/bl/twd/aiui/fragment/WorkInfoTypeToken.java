/*
 * Captures the generic type BaseNetBean<DBWorkInfo> in a TypeToken subclass so Gson can parse the
 * submit response with its data type.
 */
package com.bl.twd.aiui.fragment;

import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.google.gson.reflect.TypeToken;

class WorkInfoTypeToken extends TypeToken<BaseNetBean<DBWorkInfo>> {

    final WorkSubmitCallback workSubmitCallback;

    WorkInfoTypeToken(WorkSubmitCallback workSubmitCallback) {
        this.workSubmitCallback = workSubmitCallback;
    }
}
