// Stand-in for the Alibaba Baichuan trade SDK's AlibcShowParams (not rebuilt): how a trade page
// would be opened.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    private final OpenType openType;
    private final boolean needPush;
    private String clientType;

    public AlibcShowParams(OpenType openType, boolean needPush) {
        this.openType = openType;
        this.needPush = needPush;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    @Override
    public String toString() {
        return "openType=" + openType + ", needPush=" + needPush + ", clientType=" + clientType;
    }
}
