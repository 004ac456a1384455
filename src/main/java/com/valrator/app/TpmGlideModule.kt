/*
 * Declares the app-level Glide module that Glide's annotation processor picks up.
 */
package com.valrator.app

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class TpmGlideModule : AppGlideModule()
