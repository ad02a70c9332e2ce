/*
 * Computes two of voltage, current, resistance and power from the other two, each typed with a
 * unit chosen in a spinner. onCreate wires the spinners into the fields v, i, r and p, ties each
 * checkbox to its text field, and starts a loop that disables the other checkboxes once a pair is
 * checked. Calculate scales the typed values to base units, applies the checked pair's formulas,
 * picks for each result the unit that brings its number between one and a thousand, and reveals
 * the cards of the empty fields. The Reset card shows an interstitial and restores the starting
 * state, and the ad helpers load a fresh ad when one closes or is not ready.
 */
package com.quararia.ohmslawcalculator

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import java.math.BigDecimal
import java.text.DecimalFormat

import kotlin.concurrent.thread
import kotlin.math.pow

/**
 * Its state is shared between the listeners created in onCreate and the Calculate handler: the
 * four unit strings are written by spinner callbacks and read later, while the interstitial
 * reference is rebuilt by the ad helpers.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Each holds the text of the entry currently selected in its unit spinner, not its position.
     * They stay null until a spinner reports a selection, and a null matches no branch of
     * Calculate's when blocks, so that quantity is read as 0.0.
     */
    var v: String? = null
    var i: String? = null
    var r: String? = null
    var p: String? = null

    /**
     * Replaced with a new instance by tryToLoadAdOnceAgain rather than reused, and assigned in
     * onCreate before any method dereferences it with !!.
     */
    private var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The completion callback is empty, and the first load request is made right after this
        // call without waiting for initialization to finish.
        MobileAds.initialize(this) {}
        mInterstitialAd = newInterstitialAd()
        loadInterstitial()

        val myToolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(myToolbar)

        // All four result cards start hidden; Calculate reveals those whose quantity it derived,
        // and Reset hides them again.
        findViewById<CardView>(R.id.cardVoltage).visibility = View.GONE
        findViewById<CardView>(R.id.cardCurrent).visibility = View.GONE
        findViewById<CardView>(R.id.cardResistance).visibility = View.GONE
        findViewById<CardView>(R.id.cardPower).visibility = View.GONE

        // These arrays decide both what each spinner lists and, in Calculate, which scale factor
        // an entry gets, because Calculate re-reads the same resources and compares the stored
        // text with entries 0 to 7. Each array therefore needs at least eight entries, or the
        // higher branches index past its end.
        val resistorValues = resources.getStringArray(R.array.resistance)
        val voltageValues = resources.getStringArray(R.array.voltage)
        val currentValues = resources.getStringArray(R.array.current)
        val powerValues = resources.getStringArray(R.array.power)


        // The spinners are looked up as nullable and configured only when found, while the text
        // fields are taken as non-null and would fail at their first use if absent.
        val spV: Spinner? = findViewById(R.id.spinner_V)

        val spI: Spinner? = findViewById(R.id.spinner_I)
        val spOhm: Spinner? = findViewById(R.id.spinner_Ohm)
        val spP: Spinner? = findViewById(R.id.spinner_P)
        val editTextVoltage: EditText = findViewById(R.id.editTextVoltage)
        val editTextCurrent: EditText = findViewById(R.id.editTextCurrent)
        val editTextResistance: EditText = findViewById(R.id.editTextResistance)
        val editTextPower: EditText = findViewById(R.id.editTextPower)



        // Each field stays read-only until its checkbox is checked, so the user can type only into
        // the quantities they have ticked.
        editTextVoltage.isEnabled = false
        editTextCurrent.isEnabled = false
        editTextResistance.isEnabled = false
        editTextPower.isEnabled = false

        if (spV != null) {
            val adapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item, voltageValues
            )
            spV.adapter = adapter
            // Entry 4 is the one Calculate uses at face value, with a factor of 1, so every
            // quantity starts in its base unit; lower entries scale down and higher ones scale up
            // by powers of a thousand.
            spV.setSelection(4)
            spV.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?,
                    position: Int, id: Long
                ) {
                    // Storing the entry text means Calculate matches on equality with voltageV
                    // entries; if two entries had the same text, the lower index's branch would
                    // always be taken. The current, resistance and power spinners below follow the
                    // same scheme.
                    v = voltageValues[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

        if (spI != null) {
            val adapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item, currentValues
            )
            spI.adapter = adapter
            spI.setSelection(4)
            spI.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?,
                    position: Int, id: Long
                ) {
                    i = currentValues[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

        if (spOhm != null) {
            val adapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item, resistorValues
            )
            spOhm.adapter = adapter
            spOhm.setSelection(4)
            spOhm.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?,
                    position: Int, id: Long
                ) {
                    r = resistorValues[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

        if (spP != null) {
            val adapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item, powerValues
            )
            spP.adapter = adapter
            spP.setSelection(4)
            spP.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?,
                    position: Int, id: Long
                ) {
                    p = powerValues[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

        // Tapping Reset first shows the interstitial, or starts a new load if none is ready, and
        // then returns every view to how onCreate left it.
        findViewById<CardView>(R.id.Reset).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {

                showInterstitial()

                // Clearing the text matters beyond the display, because Calculate uses the
                // emptiness of each field both for its all-empty check and to decide which result
                // cards to reveal.
                findViewById<EditText>(R.id.editTextResistance).text.clear()
                findViewById<EditText>(R.id.editTextCurrent).text.clear()
                findViewById<EditText>(R.id.editTextVoltage).text.clear()
                findViewById<EditText>(R.id.editTextPower).text.clear()
                findViewById<TextView>(R.id.txtPower).text = ""
                findViewById<TextView>(R.id.txtVoltage).text = ""
                findViewById<TextView>(R.id.txtCurrent).text = ""
                findViewById<TextView>(R.id.txtResistance).text = ""


                // This is the only place that re-enables checkboxes disabled by the polling loop.
                // Setting isChecked to false also fires each checkbox's listener, which disables
                // its text field again.
                findViewById<CheckBox>(R.id.voltageCheckBox).isEnabled = true
                findViewById<CheckBox>(R.id.currentCheckBox).isEnabled = true
                findViewById<CheckBox>(R.id.resistanceCheckBox).isEnabled = true
                findViewById<CheckBox>(R.id.powerCheckBox).isEnabled = true
                findViewById<CheckBox>(R.id.voltageCheckBox).isChecked = false
                findViewById<CheckBox>(R.id.currentCheckBox).isChecked = false
                findViewById<CheckBox>(R.id.resistanceCheckBox).isChecked = false
                findViewById<CheckBox>(R.id.powerCheckBox).isChecked = false

                findViewById<CardView>(R.id.cardVoltage).visibility = View.GONE
                findViewById<CardView>(R.id.cardCurrent).visibility = View.GONE
                findViewById<CardView>(R.id.cardResistance).visibility = View.GONE
                findViewById<CardView>(R.id.cardPower).visibility = View.GONE
                findViewById<CardView>(R.id.cardImageView).visibility = View.VISIBLE
                // These placeholder labels replace the empty strings set just above and stay until
                // the next Calculate writes its results.
                findViewById<TextView>(R.id.txtVoltage).text = "0 V"
                findViewById<TextView>(R.id.txtCurrent).text = "0 A"
                findViewById<TextView>(R.id.txtResistance).text = "0 Ω"
                findViewById<TextView>(R.id.txtPower).text = "0 W"

            }


        })



        // Unchecking disables the field but leaves its text, which Calculate still parses and
        // still uses to decide card visibility.
        findViewById<CheckBox>(R.id.voltageCheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<EditText>(R.id.editTextVoltage).isEnabled = true
                } else {
                    findViewById<EditText>(R.id.editTextVoltage).isEnabled = false
                }
            }
        })


        findViewById<CheckBox>(R.id.currentCheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<EditText>(R.id.editTextCurrent).isEnabled = true
                } else {
                    findViewById<EditText>(R.id.editTextCurrent).isEnabled = false
                }
            }
        })

        findViewById<CheckBox>(R.id.resistanceCheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<EditText>(R.id.editTextResistance).isEnabled = true
                } else {
                    findViewById<EditText>(R.id.editTextResistance).isEnabled = false
                }
            }
        })

        findViewById<CheckBox>(R.id.powerCheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<EditText>(R.id.editTextPower).isEnabled = true
                } else {
                    findViewById<EditText>(R.id.editTextPower).isEnabled = false
                }
            }
        })

        // Polls the checkboxes and disables the other two once a pair is checked. The views are
        // read and changed on the main thread, and the polling ends when the activity is destroyed.
        thread {
            // Each pass sleeps 100 ms on the worker thread and then posts one check to the main
            // thread, so a third checkbox can still be ticked inside that window; Calculate then
            // uses the first checked pair in its own order, which this chain repeats. Nothing here
            // re-enables a checkbox: after a pair has disabled the other two, unchecking one of
            // the pair leaves them disabled until Reset.
            while (!isDestroyed) {
                Thread.sleep(100)
                runOnUiThread {
                    if (findViewById<CheckBox>(R.id.voltageCheckBox).isChecked &&
                        findViewById<CheckBox>(R.id.currentCheckBox).isChecked
                    ) {
                        try {
                            findViewById<CheckBox>(R.id.resistanceCheckBox).isEnabled = false
                            findViewById<CheckBox>(R.id.powerCheckBox).isEnabled = false
                        } catch (e: Exception) {
                        }

                    } else if (findViewById<CheckBox>(R.id.voltageCheckBox).isChecked &&
                        findViewById<CheckBox>(R.id.resistanceCheckBox).isChecked
                    ) {
                        try {
                            findViewById<CheckBox>(R.id.currentCheckBox).isEnabled = false
                            findViewById<CheckBox>(R.id.powerCheckBox).isEnabled = false
                        } catch (e: Exception) {
                        }

                    } else if (findViewById<CheckBox>(R.id.currentCheckBox).isChecked &&
                        findViewById<CheckBox>(R.id.resistanceCheckBox).isChecked
                    ) {
                        try {
                            findViewById<CheckBox>(R.id.voltageCheckBox).isEnabled = false
                            findViewById<CheckBox>(R.id.powerCheckBox).isEnabled = false
                        } catch (e: Exception) {
                        }

                    } else if (findViewById<CheckBox>(R.id.powerCheckBox).isChecked &&
                        findViewById<CheckBox>(R.id.currentCheckBox).isChecked
                    ) {
                        try {
                            findViewById<CheckBox>(R.id.voltageCheckBox).isEnabled = false
                            findViewById<CheckBox>(R.id.resistanceCheckBox).isEnabled = false
                        } catch (e: Exception) {
                        }

                    } else if (findViewById<CheckBox>(R.id.powerCheckBox).isChecked &&
                        findViewById<CheckBox>(R.id.resistanceCheckBox).isChecked
                    ) {
                        try {
                            findViewById<CheckBox>(R.id.voltageCheckBox).isEnabled = false
                            findViewById<CheckBox>(R.id.currentCheckBox).isEnabled = false
                        } catch (e: Exception) {
                        }

                    } else if (findViewById<CheckBox>(R.id.voltageCheckBox).isChecked &&
                        findViewById<CheckBox>(R.id.powerCheckBox).isChecked
                    ) {
                        try {
                            findViewById<CheckBox>(R.id.resistanceCheckBox).isEnabled = false
                            findViewById<CheckBox>(R.id.currentCheckBox).isEnabled = false
                        } catch (e: Exception) {
                        }
                    }
                }
            }

        }


    }

    /**
     * Builds a new interstitial for the ad unit id in the string resources. Only onAdClosed acts,
     * swapping in and loading a fresh instance so one can be ready for the next Reset; the loaded
     * and failed callbacks do nothing, so a failed load is retried only when showInterstitial next
     * finds the ad not loaded.
     */
    private fun newInterstitialAd(): InterstitialAd {

        return InterstitialAd(this).apply {
            adUnitId = getString(R.string.Interstitial_ID)
            adListener = object : AdListener() {

                override fun onAdLoaded() {
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                }

                override fun onAdClosed() {
                    tryToLoadAdOnceAgain()
                }
            }
        }
    }

    /**
     * Requires mInterstitialAd to be set, since !! throws otherwise; onCreate and
     * tryToLoadAdOnceAgain both assign it immediately before calling this.
     */
    private fun loadInterstitial() {

        val adRequest = AdRequest.Builder().build()
        mInterstitialAd!!.loadAd(adRequest)
    }

    /**
     * When the ad is not loaded nothing is shown and the instance is replaced, so a Reset pressed
     * while a load is still pending starts another request. The Reset handler continues its other
     * steps after this returns in either case.
     */
    private fun showInterstitial() {

        if (mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
            mInterstitialAd!!.show()
        } else {
            tryToLoadAdOnceAgain()
        }
    }

    private fun tryToLoadAdOnceAgain() {

        mInterstitialAd = newInterstitialAd()
        loadInterstitial()
    }

    /**
     * Returning true lets the inflated menu be displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.my_menu, menu)
        return true
    }

    /**
     * Only the about item is handled here; it opens the About activity, and every other id is left
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.about -> {
                startActivity(Intent(this, About::class.java))
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }

    }

    /**
     * Runs the whole computation in four stages: convert the four typed values to base units using
     * the stored spinner texts, derive the two missing quantities from the checked pair, rescale
     * each result and write the labels, and reveal the cards of the empty fields. Its single View
     * parameter is the signature a layout android:onClick attribute requires.
     */
    fun Calculate(view: View) {

        var voltageValue: Double = 0.0
        var currentValue: Double = 0.0
        var resistanceValue: Double = 0.0
        var powerValue: Double = 0.0
        // The toast appears only when all four fields are empty. One or three filled fields also
        // proceed, and an empty field inside the checked pair is read as 0.0, so with voltage 12
        // and current empty the current is 0.0 and the resistance comes out infinite.
        if (findViewById<EditText>(R.id.editTextResistance).text.toString().isEmpty()
            && findViewById<EditText>(R.id.editTextCurrent).text.toString().isEmpty()
            && findViewById<EditText>(R.id.editTextPower).text.toString().isEmpty()
            && findViewById<EditText>(R.id.editTextVoltage).text.toString().isEmpty()
        ) {

            Toast.makeText(this, "Please enter only two fields", Toast.LENGTH_SHORT).show()
        } else {
            // The image card stays hidden until Reset makes it visible again.
            findViewById<CardView>(R.id.cardImageView).visibility = View.GONE
            val currentV = resources.getStringArray(R.array.current)
            val resistanceV = resources.getStringArray(R.array.resistance)
            val powerV = resources.getStringArray(R.array.power)
            val voltageV = resources.getStringArray(R.array.voltage)

            when (v) {
                voltageV[0] -> {
                    if (findViewById<EditText>(R.id.editTextVoltage).text.toString().isNotEmpty()) {
                        voltageValue =
                            findViewById<EditText>(R.id.editTextVoltage).text.toString()
                                .toDouble() * 10.0.pow(-12)
                    } else {
                        voltageValue = 0.0
                    }

                }

                voltageV[1] -> {
                    if (findViewById<EditText>(R.id.editTextVoltage).text.toString().isEmpty()) {
                        voltageValue = 0.0
                    } else {
                        voltageValue =
                            (findViewById<EditText>(R.id.editTextVoltage).text.toString()
                                .toDouble()) * 10.0.pow(-9)
                    }
                }

                voltageV[2] -> {
                    if (findViewById<EditText>(R.id.editTextVoltage).text.toString().isEmpty()) {
                        voltageValue = 0.0
                    } else {
                        voltageValue =
                            (findViewById<EditText>(R.id.editTextVoltage).text.toString()
                                .toDouble()) * 10.0.pow(-6)
                    }
                }

                voltageV[3] -> {
                    if (findViewById<EditText>(R.id.editTextVoltage).text.toString().isEmpty()) {
                        voltageValue = 0.0
                    } else {
                        voltageValue =
                            (findViewById<EditText>(R.id.editTextVoltage).text.toString()
                                .toDouble()) * 10.0.pow(-3)
                    }
                }

                voltageV[4] -> {
                    if (findViewById<EditText>(R.id.editTextVoltage).text.toString().isNotEmpty()) {
                        voltageValue = findViewById<EditText>(R.id.editTextVoltage).text.toString()
                            .toDouble()
                    } else {
                        voltageValue = 0.0
                    }
                }

                voltageV[5] -> {
                    if (findViewById<EditText>(R.id.editTextVoltage).text.toString().isNotEmpty()) {
                        voltageValue =
                            (findViewById<EditText>(R.id.editTextVoltage).text.toString()
                                .toDouble()) * 10.0.pow(3)
                    } else {
                        voltageValue = 0.0
                    }
                }

                voltageV[6] -> {
                    if (findViewById<EditText>(R.id.editTextVoltage).text.toString().isNotEmpty()) {
                        voltageValue =
                            (findViewById<EditText>(R.id.editTextVoltage).text.toString()
                                .toDouble()) * 10.0.pow(6)
                    } else {
                        voltageValue = 0.0
                    }
                }

                voltageV[7] -> {
                    if (findViewById<EditText>(R.id.editTextVoltage).text.toString().isNotEmpty()) {
                        voltageValue =
                            (findViewById<EditText>(R.id.editTextVoltage).text.toString().toDouble()) * 10.0.pow(
                                9
                            )
                    } else {
                        voltageValue = 0.0
                    }
                }
            }

            // Current uses the same index-to-factor mapping, keyed on i. Some branches test
            // isEmpty and others isNotEmpty with their arms swapped, but every branch gives 0.0
            // for empty text and the scaled number otherwise.
            when (i) {
                currentV[0] -> {
                    if (findViewById<EditText>(R.id.editTextCurrent).text.toString().isEmpty()) {
                        currentValue = 0.0
                    } else {
                        currentValue =
                            (findViewById<EditText>(R.id.editTextCurrent).text.toString()
                                .toDouble()) * 10.0.pow(-12)
                    }
                }

                currentV[1] -> {
                    if (findViewById<EditText>(R.id.editTextCurrent).text.toString().isEmpty()) {
                        currentValue = 0.0
                    } else {
                        currentValue =
                            (findViewById<EditText>(R.id.editTextCurrent).text.toString()
                                .toDouble()) * 10.0.pow(-9)
                    }

                }

                currentV[2] -> {
                    if (findViewById<EditText>(R.id.editTextCurrent).text.toString().isNotEmpty()) {
                        currentValue =
                            (findViewById<EditText>(R.id.editTextCurrent).text.toString()
                                .toDouble()) * 10.0.pow(-6)
                    } else {
                        currentValue = 0.0
                    }
                }

                currentV[3] -> {
                    if (findViewById<EditText>(R.id.editTextCurrent).text.toString().isNotEmpty()) {
                        currentValue =
                            (findViewById<EditText>(R.id.editTextCurrent).text.toString()
                                .toDouble()) * 10.0.pow(-3)
                    } else {
                        currentValue = 0.0
                    }
                }

                currentV[4] -> {
                    if (findViewById<EditText>(R.id.editTextCurrent).text.toString().isNotEmpty()) {
                        currentValue =
                            findViewById<EditText>(R.id.editTextCurrent).text.toString().toDouble()
                    } else {
                        currentValue = 0.0
                    }
                }

                currentV[5] -> {
                    if (findViewById<EditText>(R.id.editTextCurrent).text.toString().isNotEmpty()) {
                        currentValue =
                            (findViewById<EditText>(R.id.editTextCurrent).text.toString()
                                .toDouble()) * 10.0.pow(3)
                    } else {
                        currentValue = 0.0
                    }
                }

                currentV[6] -> {
                    if (findViewById<EditText>(R.id.editTextCurrent).text.toString().isEmpty()) {
                        currentValue = 0.0
                    } else {
                        currentValue =
                            (findViewById<EditText>(R.id.editTextCurrent).text.toString()
                                .toDouble()) * 10.0.pow(6)
                    }
                }

                currentV[7] -> {
                    if (findViewById<EditText>(R.id.editTextCurrent).text.toString().isEmpty()) {
                        currentValue = 0.0
                    } else {
                        currentValue =
                            (findViewById<EditText>(R.id.editTextCurrent).text.toString()
                                .toDouble()) * 10.0.pow(9)
                    }

                }
            }

            // Resistance uses the same mapping, keyed on r.
            when (r) {
                resistanceV[0] -> {
                    if (findViewById<EditText>(R.id.editTextResistance).text.toString()
                            .isNotEmpty()
                    ) {
                        resistanceValue =
                            (findViewById<EditText>(R.id.editTextResistance).text.toString()
                                .toDouble()) * 10.0.pow(-12)
                    } else {
                        resistanceValue = 0.0
                    }
                }

                resistanceV[1] -> {
                    if (findViewById<EditText>(R.id.editTextResistance).text.toString()
                            .isEmpty()
                    ) {
                        resistanceValue = 0.0
                    } else {
                        resistanceValue =
                            (findViewById<EditText>(R.id.editTextResistance).text.toString()
                                .toDouble()) * 10.0.pow(-9)
                    }
                }

                resistanceV[2] -> {
                    if (findViewById<EditText>(R.id.editTextResistance).text.toString()
                            .isEmpty()
                    ) {
                        resistanceValue = 0.0
                    } else {
                        resistanceValue =
                            (findViewById<EditText>(R.id.editTextResistance).text.toString()
                                .toDouble()) * 10.0.pow(-6)
                    }
                }

                resistanceV[3] -> {
                    if (findViewById<EditText>(R.id.editTextResistance).text.toString()
                            .isEmpty()
                    ) {
                        resistanceValue = 0.0
                    } else {
                        resistanceValue =
                            (findViewById<EditText>(R.id.editTextResistance).text.toString()
                                .toDouble()) * 10.0.pow(-3)
                    }
                }

                resistanceV[4] -> {
                    if (findViewById<EditText>(R.id.editTextResistance).text.toString()
                            .isNotEmpty()
                    ) {
                        resistanceValue =
                            (findViewById<EditText>(R.id.editTextResistance).text.toString()
                                .toDouble())
                    } else {
                        resistanceValue = 0.0
                    }
                }

                resistanceV[5] -> {
                    if (findViewById<EditText>(R.id.editTextResistance).text.toString()
                            .isNotEmpty()
                    ) {
                        resistanceValue =
                            (findViewById<EditText>(R.id.editTextResistance).text.toString()
                                .toDouble()) * 10.0.pow(3)
                    } else {
                        resistanceValue = 0.0
                    }
                }

                resistanceV[6] -> {
                    if (findViewById<EditText>(R.id.editTextResistance).text.toString()
                            .isNotEmpty()
                    ) {
                        resistanceValue =
                            (findViewById<EditText>(R.id.editTextResistance).text.toString()
                                .toDouble()) * 10.0.pow(6)
                    } else {
                        resistanceValue = 0.0
                    }
                }

                resistanceV[7] -> {
                    if (findViewById<EditText>(R.id.editTextResistance).text.toString()
                            .isNotEmpty()
                    ) {
                        resistanceValue =
                            (findViewById<EditText>(R.id.editTextResistance).text.toString()
                                .toDouble()) * 10.0.pow(9)
                    } else {
                        resistanceValue = 0.0
                    }
                }
            }


            // Power uses the same mapping, keyed on p. After this block all four values are in
            // base units, so the formulas below need no unit handling.
            when (p) {
                powerV[0] -> {
                    if (findViewById<EditText>(R.id.editTextPower).text.toString().isEmpty()) {
                        powerValue = 0.0
                    } else {
                        powerValue =
                            (findViewById<EditText>(R.id.editTextPower).text.toString().toDouble()) * 10.0.pow(
                                -12
                            )
                    }
                }

                powerV[1] -> {
                    if (findViewById<EditText>(R.id.editTextPower).text.toString().isEmpty()) {
                        powerValue = 0.0
                    } else {
                        powerValue =
                            (findViewById<EditText>(R.id.editTextPower).text.toString().toDouble()) * 10.0.pow(
                                -9
                            )
                    }
                }

                powerV[2] -> {
                    if (findViewById<EditText>(R.id.editTextPower).text.toString().isNotEmpty()) {
                        powerValue =
                            (findViewById<EditText>(R.id.editTextPower).text.toString().toDouble()) * 10.0.pow(
                                -6
                            )
                    } else {
                        powerValue = 0.0
                    }
                }

                powerV[3] -> {
                    if (findViewById<EditText>(R.id.editTextPower).text.toString().isNotEmpty()) {
                        powerValue =
                            (findViewById<EditText>(R.id.editTextPower).text.toString().toDouble()) * 10.0.pow(
                                -3
                            )
                    } else {
                        powerValue = 0.0
                    }
                }

                powerV[4] -> {
                    if (findViewById<EditText>(R.id.editTextPower).text.toString().isNotEmpty()) {
                        powerValue =
                            findViewById<EditText>(R.id.editTextPower).text.toString().toDouble()
                    } else {
                        powerValue = 0.0
                    }
                }

                powerV[5] -> {
                    if (findViewById<EditText>(R.id.editTextPower).text.toString().isNotEmpty()) {
                        powerValue =
                            (findViewById<EditText>(R.id.editTextPower).text.toString().toDouble()) * 10.0.pow(
                                3
                            )
                    } else {
                        powerValue = 0.0
                    }
                }

                powerV[6] -> {
                    if (findViewById<EditText>(R.id.editTextPower).text.toString().isEmpty()) {
                        powerValue = 0.0
                    } else {
                        powerValue =
                            (findViewById<EditText>(R.id.editTextPower).text.toString().toDouble()) * 10.0.pow(
                                6
                            )
                    }
                }

                powerV[7] -> {
                    if (findViewById<EditText>(R.id.editTextPower).text.toString().isEmpty()) {
                        powerValue = 0.0
                    } else {
                        powerValue =
                            (findViewById<EditText>(R.id.editTextPower).text.toString().toDouble()) * 10.0.pow(
                                9
                            )
                    }
                }
            }

            if (findViewById<CheckBox>(R.id.voltageCheckBox).isChecked &&
                findViewById<CheckBox>(R.id.currentCheckBox).isChecked
            ) {

                powerValue = voltageValue * currentValue
                // Double division does not throw: a zero current makes this Infinity, or NaN when
                // the voltage is also zero.
                resistanceValue = voltageValue / currentValue
                voltageValue = 0.0
                currentValue = 0.0

            } else if (findViewById<CheckBox>(R.id.voltageCheckBox).isChecked &&
                findViewById<CheckBox>(R.id.resistanceCheckBox).isChecked
            ) {

                // P = V²/R and I = V/R; a zero resistance makes both infinite.
                powerValue = voltageValue.pow(2) / resistanceValue
                currentValue = voltageValue / resistanceValue
                voltageValue = 0.0
                resistanceValue = 0.0

            } else if (findViewById<CheckBox>(R.id.currentCheckBox).isChecked &&
                findViewById<CheckBox>(R.id.resistanceCheckBox).isChecked
            ) {

                // P = I²R and V = IR use only multiplication, so no input here produces an
                // infinite result from division.
                powerValue = currentValue.pow(2) * resistanceValue
                voltageValue = currentValue * resistanceValue
                currentValue = 0.0
                resistanceValue = 0.0

            } else if (findViewById<CheckBox>(R.id.powerCheckBox).isChecked &&
                findViewById<CheckBox>(R.id.currentCheckBox).isChecked
            ) {

                // V = P/I and R = P/I². For example, P = 6 and I = 0.5 give V = 12 and R = 24.
                voltageValue = powerValue / currentValue
                resistanceValue = powerValue / (currentValue.pow(2))
                powerValue = 0.0
                currentValue = 0.0

            } else if (findViewById<CheckBox>(R.id.powerCheckBox).isChecked &&
                findViewById<CheckBox>(R.id.resistanceCheckBox).isChecked
            ) {

                // Square roots are taken with pow(0.5), so a negative product or quotient gives
                // NaN. For example, P = 2 and R = 8 give V = 4 and I = 0.5.
                voltageValue = (powerValue * resistanceValue).pow(0.5)
                currentValue = (powerValue / resistanceValue).pow(0.5)
                powerValue = 0.0
                resistanceValue = 0.0

            } else if (findViewById<CheckBox>(R.id.voltageCheckBox).isChecked &&
                findViewById<CheckBox>(R.id.powerCheckBox).isChecked
            ) {

                // R = V²/P and I = P/V. For example, V = 10 and P = 5 give R = 20 and I = 0.5.
                resistanceValue = voltageValue.pow(2) / powerValue
                currentValue = powerValue / voltageValue
                voltageValue = 0.0
                powerValue = 0.0
            } else {
                // With fewer than two boxes checked, every value is zeroed, so all four labels
                // show a zero result.
                voltageValue = 0.0
                currentValue = 0.0
                resistanceValue = 0.0
                powerValue = 0.0
            }


            // The unit text shown with each result comes from the index picked below, not from the
            // spinner selections.
            val resistanceUnits = resources.getStringArray(R.array.resistance)
            val voltageUnits = resources.getStringArray(R.array.voltage)
            val currentUnits = resources.getStringArray(R.array.current)
            val powerUnits = resources.getStringArray(R.array.power)

            var powerFlag = 0
            var resistanceUnit: String? = null
            var voltageUnit: String? = null
            var currentUnit: String? = null
            var powerUnit: String? = null

            // Picks the largest power of a thousand, from 1e9 down to 1e-12, that does not exceed
            // the value, and scales by it, so the number usually lands in [1, 1000) with the index
            // whose factor is 10^(3k-12). For example, 4700 is at least 1e3, so it becomes 4.7
            // with index 5. The last else-if holds for every non-NaN value below 1e-9, including
            // zero and negatives, which become value × 1e12 with index 0. The else therefore runs
            // only for NaN, and Infinity takes the first branch and stays infinite with index 7.
            if (voltageValue >= 10.0.pow(9)) {
                voltageValue /= 10.0.pow(9)
                voltageUnit = voltageUnits[7]
            } else if (voltageValue >= 10.0.pow(6)) {
                voltageValue /= 10.0.pow(6)
                voltageUnit = voltageUnits[6]
            } else if (voltageValue >= 10.0.pow(3)) {
                voltageValue /= 10.0.pow(3)
                voltageUnit = voltageUnits[5]
            } else if (voltageValue < 10.0.pow(3) && voltageValue >= 1.0) {
                voltageUnit = voltageUnits[4]
            } else if (voltageValue >= 10.0.pow(-3)) {
                voltageValue *= 10.0.pow(3)
                voltageUnit = voltageUnits[3]
            } else if (voltageValue >= 10.0.pow(-6)) {
                voltageValue *= 10.0.pow(6)
                voltageUnit = voltageUnits[2]
            } else if (voltageValue >= 10.0.pow(-9)) {
                voltageValue *= 10.0.pow(9)
                voltageUnit = voltageUnits[1]
            } else if (voltageValue >= 10.0.pow(-12) || voltageValue < 10.0.pow(-12)) {
                voltageValue *= 10.0.pow(12)
                voltageUnit = voltageUnits[0]
            } else {
                voltageValue = 0.0

            }

            // Current goes through the same ladder as voltage.
            if (currentValue >= 10.0.pow(9)) {
                currentValue /= 10.0.pow(9)
                currentUnit = currentUnits[7]
            } else if (currentValue >= 10.0.pow(6)) {
                currentValue /= 10.0.pow(6)
                currentUnit = currentUnits[6]
            } else if (currentValue >= 10.0.pow(3)) {
                currentValue /= 10.0.pow(3)
                currentUnit = currentUnits[5]
            } else if (currentValue < 10.0.pow(3) && currentValue >= 1.0) {
                currentUnit = currentUnits[4]
            } else if (currentValue >= 10.0.pow(-3)) {
                currentValue *= 10.0.pow(3)
                currentUnit = currentUnits[3]
            } else if (currentValue >= 10.0.pow(-6)) {
                currentValue *= 10.0.pow(6)
                currentUnit = currentUnits[2]
            } else if (currentValue >= 10.0.pow(-9)) {
                currentValue *= 10.0.pow(9)
                currentUnit = currentUnits[1]
            } else if (currentValue >= 10.0.pow(-12) || currentValue < 10.0.pow(-12)) {
                currentValue *= 10.0.pow(12)
                currentUnit = currentUnits[0]
            } else {
                currentValue = 0.0
                currentUnit =null
            }
            // Resistance goes through the same ladder as voltage.
            if (resistanceValue >= 10.0.pow(9)) {
                resistanceValue /= 10.0.pow(9)
                resistanceUnit = resistanceUnits[7]
            } else if (resistanceValue >= 10.0.pow(6)) {
                resistanceValue /= 10.0.pow(6)
                resistanceUnit = resistanceUnits[6]
            } else if (resistanceValue >= 10.0.pow(3)) {
                resistanceValue /= 10.0.pow(3)
                resistanceUnit = resistanceUnits[5]
            } else if (resistanceValue < 10.0.pow(3) && resistanceValue >= 1.0) {
                resistanceUnit = resistanceUnits[4]
            } else if (resistanceValue >= 10.0.pow(-3)) {
                resistanceValue *= 10.0.pow(3)
                resistanceUnit = resistanceUnits[3]
            } else if (resistanceValue >= 10.0.pow(-6)) {
                resistanceValue *= 10.0.pow(6)
                resistanceUnit = resistanceUnits[2]
            } else if (resistanceValue >= 10.0.pow(-9)) {
                resistanceValue *= 10.0.pow(9)
                resistanceUnit = resistanceUnits[1]
            } else if (resistanceValue >= 10.0.pow(-12) || resistanceValue < 10.0.pow(-12)) {
                resistanceValue *= 10.0.pow(12)
                resistanceUnit = resistanceUnits[0]
            } else {
                resistanceValue = 0.0

            }
            // Power goes through the same ladder as voltage.
            if (powerValue >= 10.0.pow(9)) {
                powerValue /= 10.0.pow(9)
                powerUnit = powerUnits[7]
                powerFlag = 1
            } else if (powerValue >= 10.0.pow(6)) {
                powerValue /= 10.0.pow(6)
                powerUnit = powerUnits[6]
                powerFlag = 1
            } else if (powerValue >= 10.0.pow(3)) {
                powerValue /= 10.0.pow(3)
                powerUnit = powerUnits[5]
                powerFlag = 1
            } else if (powerValue < 10.0.pow(3) && powerValue >= 1.0) {
                powerUnit = powerUnits[4]
                powerFlag = 1
            } else if (powerValue >= 10.0.pow(-3)) {
                powerValue *= 10.0.pow(3)
                powerUnit = powerUnits[3]
                powerFlag = 1
            } else if (powerValue >= 10.0.pow(-6)) {
                powerValue *= 10.0.pow(6)
                powerUnit = powerUnits[2]
                powerFlag = 1
            } else if (powerValue >= 10.0.pow(-9)) {
                powerValue *= 10.0.pow(9)
                powerUnit = powerUnits[1]
                powerFlag = 1
            } else if (powerValue >= 10.0.pow(-12) || powerValue < 10.0.pow(-12)) {
                powerValue *= 10.0.pow(12)
                powerUnit = powerUnits[0]
                powerFlag = 1
            } else {
                powerFlag = 1

            }

            // "##.###" keeps at most three fraction digits and uses DecimalFormat's default
            // HALF_EVEN rounding, so 24.0 prints as "24" and 0.33333 prints as "0.333". The unit
            // text is appended with no separator.
            findViewById<TextView>(R.id.txtVoltage).text =
                (DecimalFormat("##.###").format(voltageValue) + voltageUnit)

            findViewById<TextView>(R.id.txtCurrent).text =
                (DecimalFormat("##.###").format(currentValue) + currentUnit)

            findViewById<TextView>(R.id.txtResistance).text =
                (DecimalFormat("##.###")
                    .format(resistanceValue) + resistanceUnit)

            // Power uses a BigDecimal built from the Double's string form and up to fourteen
            // decimals, so small scaled results keep more digits than the other three fields. An
            // infinite or NaN power, as from a zero resistance, has no BigDecimal and is formatted
            // as it is.
            findViewById<TextView>(R.id.txtPower).text = (DecimalFormat("#.##############")
                .format(if (powerValue.isFinite()) BigDecimal(powerValue.toString()) else powerValue) + powerUnit)


            // One bounce animation is loaded and started on every card this call reveals.
            val animation: Animation =
                AnimationUtils.loadAnimation(applicationContext, R.anim.bounce_horizontal)

            // A card is revealed for each field left empty, which means the quantities the
            // formulas derived, and hidden for the ones typed in, whose values were zeroed above.
            // For example, with voltage and current typed, only the resistance card (24) and the
            // power card (6) appear.
            if (findViewById<EditText>(R.id.editTextVoltage).text.toString().isNotEmpty()) {
                findViewById<CardView>(R.id.cardVoltage).visibility = View.GONE
            } else {
                findViewById<CardView>(R.id.cardVoltage).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cardVoltage).startAnimation(animation)
            }
            if (findViewById<EditText>(R.id.editTextCurrent).text.toString().isNotEmpty()) {
                findViewById<CardView>(R.id.cardCurrent).visibility = View.GONE
            } else {
                findViewById<CardView>(R.id.cardCurrent).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cardCurrent).startAnimation(animation)
            }
            if (findViewById<EditText>(R.id.editTextResistance).text.toString().isNotEmpty()) {
                findViewById<CardView>(R.id.cardResistance).visibility = View.GONE
            } else {
                findViewById<CardView>(R.id.cardResistance).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cardResistance).startAnimation(animation)
            }
            if (findViewById<EditText>(R.id.editTextPower).text.toString().isNotEmpty() && powerFlag != 0) {
                findViewById<CardView>(R.id.cardPower).visibility = View.GONE
            } else {
                findViewById<CardView>(R.id.cardPower).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cardPower).startAnimation(animation)
            }

        }

    }

}
