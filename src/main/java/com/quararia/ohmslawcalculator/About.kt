package com.quararia.ohmslawcalculator

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Started from MainActivity's overflow menu. It shows a short text about the app.
 */
class About : AppCompatActivity() {

    /**
     * AppCompatActivity needs super.onCreate to run before the layout is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }
}
