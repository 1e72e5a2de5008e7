/*
 * Loads one page of audio items for a chosen category into CateglogFragment's shared static
 * audioAdapter. The request takes a page and a category filter and asks for 21 items. onPreExecute
 * marks the task as latest, sets host.loading and shows the spinner only for the first page.
 * onPostExecute drops any reply whose task is no longer latest. Otherwise it appends the items,
 * advances the static page counter, and shows or hides the retry button depending on whether the
 * adapter is still empty.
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

public final class CategoryAudioTask extends AsyncTask {
    /** The task started last; the reply to an earlier one (a category left since) is dropped. */
    static CategoryAudioTask latest;
    final CateglogFragment host;

    public CategoryAudioTask(CateglogFragment fragment) {
        this.host = fragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        JsonHandler handler = new JsonHandler();
        HashMap requestParams = new HashMap();
        // Callers pass either a String[] or plain varargs, which arrive as an Object[].
        Object[] args = params;
        // The page and filter values go into the request as they were passed, with no conversion
        // to String.
        requestParams.put("page", args[0]);
        requestParams.put("catfilter", args[1]);
        // Each request asks for 21 items, the same page size ListenPageTask uses.
        requestParams.put("pagesize", String.valueOf(21));
        requestParams.put("listtype", "update");
        RequestStatus status = NetworkClient.getInstance().request("ilisten.getAudioList", requestParams, handler);
        // The handler is passed on only when the request status is NORMAL; a null or any other
        // status yields null, which onPostExecute treats as a failed load.
        return status == null ? null : (status != RequestStatus.NORMAL ? null : handler);
    }

    @Override
    protected final void onPostExecute(Object result) {
        JsonHandler handler = (JsonHandler) result;
        super.onPostExecute(handler);
        // A superseded task returns before touching loading or the spinner; the newer task that
        // replaced it clears them when it finishes.
        if (latest != this) {
            return;
        }
        if (this.host.loadingView != null) {
            this.host.loadingView.setVisibility(View.GONE);
        }

        this.host.loading = false;
        // Replies are applied only while the host's position is the selected item, so a tab the
        // user has left gets no list or focus changes.
        if (this.host.isSelectedItem(this.host.position)) {
            if (this.host.getActivity() != null && !this.host.getActivity().isFinishing() && handler != null && handler.getMap() != null && "0".equals(handler.getMap().getString("retcode")) && handler.getMap().get("audios") != null) {
                ArrayList audios = (ArrayList) handler.getMap().get("audios");
                if (audios != null) {
                    LogUtil.logDebug(CateglogFragment.TAG, "Instance " + this.host.position + " ListenListTask get " + audios.size() + " Items");
                    CateglogFragment.audioAdapter.addItems(audios);
                    CateglogFragment.audioAdapter.notifyDataSetChanged();
                    // Selection moves to item 0 and takes focus only when nothing past the first
                    // item is selected, so loading a later page leaves the user's place alone.
                    if (this.host.thirdColumn.getSelectedItemPosition() <= 0) {
                        this.host.thirdColumn.setSelection(0);
                        this.host.thirdColumn.requestFocus();
                    }

                    // The page counter is static and advances only on a successful reply, so a
                    // failed load retries the same page.
                    CateglogFragment.page++;
                }
            }

            // An empty adapter after the reply shows the retry button and gives it focus; any item
            // present hides both retry views.
            if (CateglogFragment.audioAdapter != null && CateglogFragment.audioAdapter.getCount() <= 0) {
                if (this.host.retryButton != null) {
                    this.host.retryButton.setVisibility(View.VISIBLE);
                    this.host.retryText.setVisibility(View.GONE);
                    this.host.retryButton.requestFocus();
                }
            } else {
                this.host.retryButton.setVisibility(View.GONE);
                this.host.retryText.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Recording this task as latest before the request starts means any reply from an earlier
        // task is ignored from now on.
        latest = this;
        this.host.loading = true;
        this.host.retryButton.setVisibility(View.GONE);
        this.host.retryText.setVisibility(View.GONE);
        // The full-screen spinner is shown only when the static page is 0, so scrolling loads do
        // not cover the list.
        if (this.host.loadingView != null && CateglogFragment.page == 0) {
            this.host.loadingView.setVisibility(View.VISIBLE);
        }

    }
}
