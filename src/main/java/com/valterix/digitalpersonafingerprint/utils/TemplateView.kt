/*
 * Inflates a native ad layout, chosen by an XML attribute, into this frame and fills its headline,
 * body and call-to-action text from an ad.
 */
package com.valterix.digitalpersonafingerprint.utils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.gms.ads.nativead.NativeAd
import com.valterix.digitalpersonafingerprint.R

/**
 * Shows a native ad in the template layout that the gnt_template_type attribute names.
 */
class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.TemplateView)
        // The layout id falls back to 0 when the attribute is missing; the typed array is recycled
        // only after the id has been read from it.
        val template = attributes.getResourceId(R.styleable.TemplateView_gnt_template_type, 0)
        attributes.recycle()
        LayoutInflater.from(context).inflate(template, this, true)
    }

    /**
     * Expects the inflated template to hold TextViews with the headline, body and cta ids.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        findViewById<TextView>(R.id.headline).text = nativeAd.headline
        findViewById<TextView>(R.id.body).text = nativeAd.body
        findViewById<TextView>(R.id.cta).text = nativeAd.callToAction
    }
}
