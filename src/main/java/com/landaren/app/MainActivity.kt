/*
 * Hosts the UI: onCreate enables edge-to-edge drawing, then sets ComposableSingletons.appContent,
 * the themed splash-then-app tree, as the content.
 */
package com.landaren.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent(content = ComposableSingletons.appContent)
    }
}
