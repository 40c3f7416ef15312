/*
 * Shows a holding layout, asks AppControllerDGA to show an app-open ad after 2000 ms, and opens
 * MainDGDGActivity once the ad-closed hook runs, finishing itself.
 */
package com.gg.screenrecorder.recordvideo.editor.vip

import android.content.Intent
import android.os.Bundle
import app.AppControllerDGA
import java.util.Timer
import java.util.TimerTask

public class AdScreenActivity : ParentDGActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ad_screen)

        // The Timer task runs off the main thread, so the ad call is posted back with
        // runOnUiThread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    AppControllerDGA.instance!!.showAppOpenAdDGIfAvailable(this@AdScreenActivity)
                }
            }
        }, 2000)

    }

    override fun onAdOpenClosed() {
        super.onAdOpenClosed()
        val mainActivityIntent = Intent(this, MainDGDGActivity::class.java)
        startActivity(mainActivityIntent)
        this.finish()
    }

}
