/*
 * Handles the response to an authorization request for one audio and reports the outcome to a
 * StatusListener under that audio id. onSuccess parses the JSON body and walks its "chapters_auth"
 * array. Each failure path logs, sends a "get_authorization_fail" analytics event and calls
 * onInfo. Those paths are a null response, an empty body, a non-zero retcode, an empty or
 * unparsable array, and a network error through onError. A chapter that fails the
 * free-or-authorised check calls onWarning; onError is called only when every parsed chapter
 * passes.
 */
package com.evmeria.android.utils;

import android.text.TextUtils;

import com.evmeria.android.common.analytics.AnalyticsTracker;
import com.evmeria.android.common.api.ApiCallback;
import com.evmeria.android.common.api.ApiResponse;
import com.evmeria.android.common.api.ResultCode;
import com.evmeria.android.core.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CanDownloadCallback extends ApiCallback {
    private final String audioId;
    /**
     * May be null; each branch checks it before calling, so logging and analytics still happen
     * without a listener.
     */
    private final StatusListener callback;

    CanDownloadCallback(String str, StatusListener statusListener) {
        this.audioId = str;
        this.callback = statusListener;
    }

    @Override
    public final void onSuccess(ApiResponse apiResponse) {
        if (apiResponse == null) {
            Loggers.broadcastLogger.error("getCanDownloadByAudioId.RequestCallback.success", this.audioId + ":response == null");
            AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "get_authorization_fail", "response is null");
            if (this.callback != null) {
                this.callback.onInfo(this.audioId);
                return;
            }
            return;
        }
        String body = apiResponse.getBody();
        if (TextUtils.isEmpty(body)) {
            Loggers.broadcastLogger.error("getCanDownloadByAudioId.RequestCallback.success", this.audioId + ":result isEmpty");
            AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "get_authorization_fail", "result is empty");
            if (this.callback != null) {
                this.callback.onInfo(this.audioId);
                return;
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(body.trim());
            // optString converts a numeric retcode to text, so both "0" and 0 in the JSON match.
            if ("0".equals(jsonObject.optString("retcode"))) {
                JSONArray chaptersAuth = jsonObject.optJSONArray("chapters_auth");
                if (chaptersAuth == null || chaptersAuth.length() == 0) {
                    Loggers.broadcastLogger.error("getCanDownloadByAudioId.RequestCallback.success", this.audioId + ":jsonArray == null || jsonArray.length() == 0");
                    AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "get_authorization_fail", "jsonarray is empty");
                    if (this.callback != null) {
                        this.callback.onInfo(this.audioId);
                        return;
                    }
                    return;
                }
                int length = chaptersAuth.length();
                ArrayList arrayList = new ArrayList();
                // The loop stops at the first chapter that fails the check, so later chapters are
                // not parsed. Entries that CanDownloadInfo.fromJson turns into null are skipped
                // rather than counted as failures.
                for (int i = 0; i < length; i++) {
                    JSONObject optJSONObject = chaptersAuth.optJSONObject(i);
                    CanDownloadInfo info = CanDownloadInfo.fromJson(optJSONObject);
                    Loggers.taggedLogger.info("getCanDownloadByAudioId.RequestCallback.success", this.audioId + ":jObject(" + i + ")=" + info);
                    if (info != null) {
                        arrayList.add(info);
                        // A chapter is downloadable when either flag is 1
                        if (info.isFree != 1 && info.isAuth != 1) {
                            Loggers.taggedLogger.info("getCanDownloadByAudioId.RequestCallback.success", this.audioId + ":!info.canDownload()");
                            if (this.callback != null) {
                                this.callback.onWarning(this.audioId);
                                return;
                            }
                            return;
                        }
                    }
                }
                // Reached only when every entry was skipped as null.
                if (arrayList.size() == 0) {
                    Loggers.broadcastLogger.error("getCanDownloadByAudioId.RequestCallback.success", this.audioId + ":arrayList == null || arrayList.size() == 0");
                    AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "get_authorization_fail", "arraylist is empty");
                    if (this.callback != null) {
                        this.callback.onInfo(this.audioId);
                        return;
                    }
                    return;
                }
                Loggers.taggedLogger.info("getCanDownloadByAudioId.RequestCallback.success", this.audioId + ":onCanDownload");
                if (this.callback != null) {
                    // This is the successful outcome: every parsed chapter is free or authorised,
                    // and the listener's onError receives it.
                    this.callback.onError(this.audioId);
                    return;
                }
                return;
            }
            Loggers.broadcastLogger.error("getCanDownloadByAudioId.RequestCallback.success", this.audioId + ":retcode != 0");
            // getString throws JSONException when "message_code" is absent, which moves this case
            // to the catch block and reports "json exception" instead.
            AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "get_authorization_fail", jsonObject.getString("message_code"));
            if (this.callback != null) {
                this.callback.onInfo(this.audioId);
            }
        } catch (JSONException e) {
            Loggers.broadcastLogger.error("getCanDownloadByAudioId.RequestCallback.success", this.audioId + ":JSONException");
            AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "get_authorization_fail", "json exception");
            if (this.callback != null) {
                this.callback.onInfo(this.audioId);
            }
        }
    }

    @Override
    public final void onError(ResultCode resultCode, String str) {
        Loggers.broadcastLogger.error("getCanDownloadByAudioId.RequestCallback.error", this.audioId + ":net error");
        AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "get_authorization_fail", "net error");
        if (this.callback != null) {
            this.callback.onInfo(this.audioId);
        }
    }
}
