/*
 * An empty deprecated final class that declares no fields or methods.
 */
package com.quateren.meiyun.view.camera;

@Deprecated
public final class PlanarYUVLuminanceSource {

}
