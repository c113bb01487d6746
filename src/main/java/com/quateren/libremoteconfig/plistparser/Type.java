package com.quateren.libremoteconfig.plistparser;

/**
 * plist 节点的类型
 */
enum Type {
    Real
}
