/*
 * Declares the app's Glide module, which adds no configuration beyond Glide's defaults.
 */
package com.cylerix.jporolibs;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public final class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {


}
