/*
 * Empty public class with no members or behaviour.
 */
package com.quateren.meiyun.engine.api;

public class IBleService$ {
}
