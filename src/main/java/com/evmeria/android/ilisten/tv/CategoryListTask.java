/*
 * Fetches the whole category list with no parameters, stores it in host.allCategories and rebuilds
 * the first column from the children of "0". onPreExecute hides both retry views and shows the
 * spinner. onPostExecute hides the spinner and, only while the host is the selected item and
 * retcode is "0", reorders the categories and adds one view per LARGE entry or per pair of other
 * entries. If the column ends up with no children, retryText is shown in place of the retry
 * button.
 */
package com.evmeria.android.ilisten.tv;

import android.os.AsyncTask;
import android.view.View;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.handler.JsonHandler;
import com.evmeria.android.utils.NetworkClient;
import com.evmeria.android.utils.RequestStatus;

import java.util.ArrayList;

public final class CategoryListTask extends AsyncTask {
    final CateglogFragment host;

    public CategoryListTask(CateglogFragment fragment) {
        this.host = fragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        JsonHandler handler = new JsonHandler();
        // The request is sent with a null parameter map.
        RequestStatus status = NetworkClient.getInstance().request("ilisten.getCatList", null, handler);
        return status == null ? null : (status != RequestStatus.NORMAL ? null : handler);
    }

    @Override
    protected final void onPostExecute(Object result) {
        JsonHandler handler = (JsonHandler) result;
        super.onPostExecute(handler);
        if (this.host.loadingView != null) {
            this.host.loadingView.setVisibility(View.GONE);
        }

        if (this.host.isSelectedItem(this.host.position)) {
            if (this.host.getActivity() != null && !this.host.getActivity().isFinishing() && handler != null && handler.getMap() != null && "0".equals(handler.getMap().getString("retcode")) && handler.getMap().get("cats") != null) {
                // The full list is kept on the host so getChildCategories can look up children
                // from it later.
                this.host.allCategories = (ArrayList) handler.getMap().get("cats");
                ArrayList categories = this.host.getChildCategories("0");
                if (categories != null) {
                    // Reordering happens in place on the list before any view is built, so layout
                    // order follows the reordered list.
                    CateglogFragment.reorderCategories(categories);
                    // Old views are removed first so that running the task again replaces the
                    // column instead of appending to it.
                    this.host.firstColumn.removeAllViews();
                    // a "LARGE" category fills a whole item; others are paired two per item
                    for(int index = 0; index < categories.size(); ++index) {
                        View itemView;
                        if(((JsonMap)categories.get(index)).containsKey("LARGE")) {
                            itemView = this.host.getFirstLevelView(this.host.inflater, categories, index);
                            this.host.firstColumn.addView(itemView);
                        } else {
                            itemView = this.host.getSecondLevelView(this.host.inflater, categories, index);
                            // This extra increment consumes the next category as the partner in
                            // the same view. Example with [A(LARGE), B, C, D]: index 0 builds A
                            // alone; index 1 builds B with C and moves to 2, and the loop step
                            // makes it 3; index 3 builds D; three views result.
                            ++index;
                            this.host.firstColumn.addView(itemView);
                        }
                    }
                } else {
                    // A null child list shows retryText, and the empty-column check below keeps it
                    // visible.
                    this.host.retryText.setVisibility(View.VISIBLE);
                }
            }

            // An empty column after the reply shows retryText while the retry button stays hidden,
            // unlike CategoryAudioTask, which shows the button.
            if (this.host.firstColumn != null && this.host.firstColumn.getChildCount() <= 0) {
                if (this.host.retryButton != null) {
                    this.host.retryButton.setVisibility(View.GONE);
                    this.host.retryText.setVisibility(View.VISIBLE);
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
        if (this.host.retryButton != null || this.host.retryText != null) {
            this.host.retryButton.setVisibility(View.GONE);
            this.host.retryText.setVisibility(View.GONE);
        }

        if (this.host.loadingView != null) {
            this.host.loadingView.setVisibility(View.VISIBLE);
        }

    }
}
