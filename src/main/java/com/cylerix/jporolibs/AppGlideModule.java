package com.cylerix.jporolibs;

public final class AppGlideModule extends com.cylerix.jporolibs.AppGlideModule {


}
