package com.evmeria.android.ilisten.tv.bean

class LrcBean {

    /**
     * data : {"lyrics":" 当头一棒之后\r\n 七月和虫儿飞了飞去了\r\n 没有灯的夜晚我们\r\n 只能听听各自的音乐\r\n 飞了飞去了"}
     */

    var data: DataBean? = null

    /**
     * lyrics is one string with lines separated by \r\n, as in the sample above.
     */
    class DataBean {
        /**
         *  当头一棒之后
         * 七月和虫儿飞了飞去了
         * 没有灯的夜晚我们
         * 只能听听各自的音乐
         * 飞了飞去了
         */

        var lyrics: String? = null
    }
}
