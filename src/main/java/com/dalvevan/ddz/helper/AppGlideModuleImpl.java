package com.dalvevan.ddz.helper;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's compiler generate GlideApp in this package.
 */
@GlideModule
public class AppGlideModuleImpl extends AppGlideModule {
}
