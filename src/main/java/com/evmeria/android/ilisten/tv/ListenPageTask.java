/*
 * Fetches one page of an audio list for a ListenListFragment and appends it to the fragment's
 * adapter. The parameters are the page number and the fragment position, which selects the list
 * type. onPreExecute sets loading and shows the spinner only for the first page. onPostExecute
 * clears loading, hides the spinner and, only while the fragment's tab is selected and retcode is
 * "0", appends the items and advances page. A failed first page shows retryView.
 */
package com.evmeria.android.ilisten.tv;

import android.os.AsyncTask;
import android.view.View;

import com.evmeria.android.handler.JsonHandler;
import com.evmeria.android.utils.LogUtil;
import com.evmeria.android.utils.NetworkClient;
import com.evmeria.android.utils.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;

public final class ListenPageTask extends AsyncTask {
    final ListenListFragment fragment;

    public ListenPageTask(ListenListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Every caller in ListenListFragment passes an Integer array, so this cast holds.
        Integer[] args = (Integer[]) params;
        HashMap requestParams = new HashMap();
        requestParams.put("pagesize", String.valueOf(21));
        requestParams.put("page", String.valueOf(args[0]));
        requestParams.put("token", "");
        // Position 0 maps to sysrecommend, 1 to access-total, and any other value to update.
        requestParams.put("listtype", args[1].intValue() == 0 ? "sysrecommend" : (args[1].intValue() == 1 ? "access-total" : "update"));
        JsonHandler handler = new JsonHandler();
        RequestStatus status = NetworkClient.getInstance().request("ilisten.getAudioList", requestParams, handler);
        // Only a NORMAL status passes the handler on; anything else becomes null.
        return status == null ? null : (status != RequestStatus.NORMAL ? null : handler);
    }

    @Override
    protected final void onPostExecute(Object result) {
        JsonHandler handler = (JsonHandler) result;
        super.onPostExecute(handler);
        // loading is cleared before the selection check, so a reply for a tab that is not selected
        // still lets later loads start even though its items are discarded.
        this.fragment.loading = false;
        if (this.fragment.loadingView != null) {
            this.fragment.loadingView.setVisibility(View.GONE);
        }

        if (this.fragment.isSelectedItem(this.fragment.position)) {
            if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                if (handler != null) {
                    if (handler != null && handler.getMap() != null && "0".equals(handler.getMap().getString("retcode")) && handler.getMap().get("audios") != null) {
                        ArrayList audios = (ArrayList) handler.getMap().get("audios");
                        if (audios != null) {
                            LogUtil.logDebug(ListenListFragment.TAG, "Instance " + this.fragment.position + " ListenListTask get " + audios.size() + " Items");
                            this.fragment.adapter.addItems(audios);
                            this.fragment.adapter.notifyDataSetChanged();
                            // page advances only here, so a failed scroll load retries the same
                            // page next time.
                            this.fragment.page = this.fragment.page + 1;
                        } else if (this.fragment.page == 0) {
                            this.fragment.retryView.setVisibility(View.VISIBLE);
                        }
                    } else if (this.fragment.page == 0) {
                        this.fragment.retryView.setVisibility(View.VISIBLE);
                    }
                } else if (this.fragment.page == 0) {
                    this.fragment.retryView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.fragment.loading = true;
        if (this.fragment.loadingView != null && this.fragment.page == 0) {
            this.fragment.loadingView.setVisibility(View.VISIBLE);
        }

    }
}
