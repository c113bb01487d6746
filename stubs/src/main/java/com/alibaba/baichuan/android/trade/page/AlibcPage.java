// Stand-in for the Alibaba Baichuan trade SDK's AlibcPage (not rebuilt): a page by URL.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {

    private final String url;

    public AlibcPage(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "page " + url;
    }
}
