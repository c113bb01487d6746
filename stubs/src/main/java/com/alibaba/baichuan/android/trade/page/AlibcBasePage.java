// Stand-in for the Alibaba Baichuan trade SDK's AlibcBasePage (not rebuilt): a trade page.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
