/*
 * Shows the about screen with a toolbar that offers up navigation. Tapping the license link opens
 * the license page in whatever app handles a view intent for a web address.
 */
package com.zalvano.bartebuss.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.binding.ActivityAboutBinding
import app.binding.AboutContentBinder

class AboutActivity : BartebussActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.appbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The binder is bound to the root already inflated by the activity binding, so the link
        // view comes from the layout shown on screen.
        AboutContentBinder.bind(binding.root).licenseLink.setOnClickListener(::openLicenseLink)
    }

    private fun openLicenseLink(view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://data.norge.no/nlod/no/2.0")
        startActivity(intent)
    }
}
