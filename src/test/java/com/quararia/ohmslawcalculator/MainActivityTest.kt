package com.quararia.ohmslawcalculator

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val boxes = listOf(R.id.voltageCheckBox, R.id.currentCheckBox, R.id.resistanceCheckBox, R.id.powerCheckBox)
    private val fields = listOf(R.id.editTextVoltage, R.id.editTextCurrent, R.id.editTextResistance, R.id.editTextPower)
    private val spinners = listOf(R.id.spinner_V, R.id.spinner_I, R.id.spinner_Ohm, R.id.spinner_P)
    private val cards = listOf(R.id.cardVoltage, R.id.cardCurrent, R.id.cardResistance, R.id.cardPower)
    private val texts = listOf(R.id.txtVoltage, R.id.txtCurrent, R.id.txtResistance, R.id.txtPower)
    private val arrays = listOf(R.array.voltage, R.array.current, R.array.resistance, R.array.power)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /** Ticks the box of quantity [q] (0 = V, 1 = I, 2 = R, 3 = P), types [value] and picks unit [unit]. */
    private fun MainActivity.enter(q: Int, value: String, unit: Int = 4) {
        findViewById<CheckBox>(boxes[q]).performClick()
        findViewById<EditText>(fields[q]).setText(value)
        setUnit(q, unit)
    }

    private fun MainActivity.setUnit(q: Int, unit: Int) {
        findViewById<Spinner>(spinners[q]).setSelection(unit, false)
        idle()
    }

    private fun MainActivity.calculate() = findViewById<Button>(R.id.calculate).performClick()

    private fun MainActivity.result(q: Int) = findViewById<TextView>(texts[q]).text.toString()

    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun MainActivity.unitLabel(q: Int, index: Int) = resources.getStringArray(arrays[q])[index]

    private fun MainActivity.reset() = findViewById<View>(R.id.Reset).performClick()

    @Test
    fun startShowsTheInputsOnBaseUnitsAndHidesTheResults() {
        val activity = start()

        val toolbar = activity.findViewById<Toolbar>(R.id.my_toolbar)
        assertEquals(activity.getString(R.string.app_name), toolbar.title.toString())
        assertTrue(toolbar.menu.findItem(R.id.about) != null)
        assertEquals(listOf("V", "A", "Ω", "W"), spinners.map { activity.findViewById<Spinner>(it).selectedItem })
        assertEquals(listOf("V", "A", "Ω", "W"), listOf(activity.v, activity.i, activity.r, activity.p))
        assertTrue(fields.none { activity.findViewById<EditText>(it).isEnabled })
        assertTrue(cards.none { activity.shown(it) })
        assertTrue(activity.shown(R.id.cardImageView))
    }

    @Test
    fun aboutMenuItemOpensTheAboutScreen() {
        val activity = start()

        activity.findViewById<Toolbar>(R.id.my_toolbar).menu.performIdentifierAction(R.id.about, 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(About::class.java.name, intent.component!!.className)

        val about = Robolectric.buildActivity(About::class.java, intent).setup().get()
        assertEquals(about.getString(R.string.about_text), about.findViewById<TextView>(R.id.aboutText).text.toString())
    }
}
