/*
 * Gson-shaped reply of the home navigation: a list of entries, each wrapping content with a type
 * and a title.
 */
package com.evmeria.android.ilisten.tv.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tabs; an entry without a title gets no tab.
 */
public class HomePageNaviBean {
    /**
     * Starts as an empty list rather than null, so a reply that leaves data out gives no tabs.
     */
    public List<DataBean> data = new ArrayList<>();

    public static class DataBean {
        public ContentBean content = new ContentBean();

        public ContentBean getContent() {
            return content;
        }
    }

    public static class ContentBean {
        public String content_type;
        public String title;

        public String getTitle() {
            return title;
        }
    }
}
