package com.ixvera.ailove.common.view.subsampling;

public final class ViewBoundsHelper {
}
